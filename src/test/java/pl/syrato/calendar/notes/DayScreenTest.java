/*
 * Drives DayActivity under Robolectric against notes that Notes stores, mostly for 7 March 2030.
 * It then reads back the list rows, the activities the screen starts, its dialogs and the stored
 * notes. Each test builds the activity through DayActivity.createIntent, waits for the list
 * through Notes.list with the number of notes the day holds at that point, and acts on rows, the
 * options menu, a row's context menu or the checked-item action mode. Deletions are confirmed in a
 * dialog, then Notes.saved is called before Notes.all or the day flags are read. Two tests run
 * with the sw600dp qualifier, where the editor opens as a fragment beside the list instead of as
 * NoteActivity.
 */
package pl.syrato.calendar.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import app.events.update.EventData;
import app.reminder.ReminderTime;
import app.util.CalendarDate2;
import app.util.TimeOfDay;
import deletion.DeleteInstanceDialogFragment;
import pl.syrato.calendar.R;
import recurrence.RepeatRule;
import recurrence.RepeatType;

/** The day screen: a day's notes in a list, opening, adding, deleting and sharing them. */
@RunWith(RobolectricTestRunner.class)
public class DayScreenTest {
    private static final CalendarDate2 DAY = new CalendarDate2(2030, 3, 7);

    @After
    public void tearDown() throws Exception {
        // Runs after every test so that no test sees notes another one stored.
        Notes.forgetDatabase();
    }

    /**
     * A null eventId opens the day with no note chosen; setup() takes the activity through create,
     * start and resume.
     */
    private static DayActivity open(Long eventId) {
        return Robolectric.buildActivity(DayActivity.class, DayActivity.createIntent(Notes.context(), DAY, eventId)).setup().get();
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Returns null for a view that is not visible, so assertNull on a row's field means that
        // field is hidden.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Christmas 2030 with the German holidays chosen in the settings. */
    @Test
    public void listShowsTheDaysNotesWithTimeRepeatReminderAndHoliday() {
        CalendarDate2 christmas = new CalendarDate2(2030, 12, 25);
        PreferenceManager.getDefaultSharedPreferences(Notes.context()).edit()
                .putString(Notes.context().getString(R.string.setting_holiday_country_key), "deu").commit();
        Notes.add(christmas, new EventData(null, new TimeOfDay(9, 30), "Dentist", new ReminderTime(), null, null, null));
        Notes.add(christmas, new EventData(null, null, "Gym", null, new RepeatRule(RepeatType.DAY, 1, 0, 1), christmas, null));
        Notes.add(new CalendarDate2(2030, 12, 26), new EventData(null, null, "Tomorrow", null, null, null, null));

        // The note on 26 December must not appear, which is why the list is expected to hold two
        // rows.
        DayActivity activity = Robolectric.buildActivity(DayActivity.class, DayActivity.createIntent(Notes.context(), christmas, null)).setup().get();
        assertEquals("Wednesday, December 25, 2030", activity.getTitle().toString());
        ListView list = Notes.list(activity, 2);
        // All-day notes come first.
        View gym = list.getChildAt(0);
        assertEquals("Gym", text(gym, R.id.note_message));
        assertNull(text(gym, R.id.note_time));
        assertEquals("Every day", text(gym, R.id.note_recurrence));
        assertNull(text(gym, R.id.note_reminder));
        View dentist = list.getChildAt(1);
        assertEquals("Dentist", text(dentist, R.id.note_message));
        assertEquals("9:30 AM", text(dentist, R.id.note_time));
        assertNull(text(dentist, R.id.note_recurrence));
        // ReminderTime() with no arguments is shown as the note's own date and time, 25 Dec 9:30
        // AM.
        assertEquals("25 Dec 9:30 AM", text(dentist, R.id.note_reminder));
        View header = activity.findViewById(R.id.fragment_header);
        // The holiday header fills in later than the list, so the test waits until it is visible
        // before reading it.
        Notes.await(() -> header.getVisibility() == View.VISIBLE);
        assertEquals("Christmas Day", text(header, R.id.fragment_header));
    }

    private static EventData opened(DayActivity activity) {
        // Each call consumes the next started activity, so two calls in a row check two separate
        // launches.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        return new EventData(intent.getExtras());
    }

    @Test
    public void footerAndAddItemOpenANewNote() {
        DayActivity activity = open(null);
        // On an empty day the list's only child is the footer row; clicking its text must open
        // NoteActivity with a blank EventData, as the add menu item does.
        Notes.list(activity, 0).getChildAt(0).findViewById(R.id.note_footer_text).performClick();
        assertEquals(new EventData(), opened(activity));
        shadowOf(activity).clickMenuItem(R.id.action_note_add);
        assertEquals(new EventData(), opened(activity));
    }

    @Test
    public void aGivenNoteOpensOnceTheListHasIt() {
        Notes.add(DAY, new EventData(null, null, "Gym", null, null, null, null));
        EventData dentist = Notes.add(DAY, new EventData(null, new TimeOfDay(9, 30), "Dentist", null, null, null, null));
        // Passing Dentist's eventId makes the screen open that note, which happens only after the
        // list has loaded its two rows.
        DayActivity activity = open(dentist.eventId);
        Notes.list(activity, 2);
        assertEquals(dentist, opened(activity));
    }

    private static NotesFragment notes(DayActivity activity) {
        return (NotesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.notes_container);
    }

    private static MenuItem contextItem(int id, ListView list, int position) {
        // Overrides getMenuInfo so onContextItemSelected can tell which row was long-pressed; the
        // position serves as both position and id.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(list.getChildAt(position), position, position);
            }
        };
    }

    private static void actionItem(DayActivity activity, int id) throws Exception {
        // Reads NotesFragment's private actionMode field, which is set while items are checked,
        // and fires the menu item through it; idling then runs the work the action posts to the
        // main thread.
        Field field = NotesFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ((ActionMode) field.get(notes(activity))).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listSharesAndDeletesNotesOrPartOfASeriesAfterAsking() throws Exception {
        // Gym repeats daily from 5 to 9 March 2030, so it shows on the 7th, and as the only
        // all-day note it is row 0.
        EventData gym = Notes.add(DAY, new EventData(null, null, "Gym", null, new RepeatRule(RepeatType.DAY, 1, 0, 1), new CalendarDate2(2030, 3, 5), new CalendarDate2(2030, 3, 9)));
        Notes.add(DAY, new EventData(null, new TimeOfDay(8, 0), "Call", null, null, null, null));
        Notes.add(DAY, new EventData(null, new TimeOfDay(9, 0), "Shop", null, null, null, null));
        ActivityController<DayActivity> controller = Robolectric.buildActivity(DayActivity.class, DayActivity.createIntent(Notes.context(), DAY, null)).setup();
        ListView list = Notes.list(controller.get(), 3);

        // The context menu of a repeating note asks which part of the series goes.
        notes(controller.get()).onContextItemSelected(contextItem(R.id.share_selected, list, 0));
        // The started intent is a chooser; text(Intent) unwraps its EXTRA_INTENT, and the shared
        // text's first line is the note's message.
        assertEquals("Gym", text(shadowOf(controller.get()).getNextStartedActivity()).split("\n")[0]);
        notes(controller.get()).onContextItemSelected(contextItem(R.id.delete_selected, list, 0));
        // A repeating note gets DeleteDialogFragment with a choice of modes, unlike the plain
        // question a one-off deletion gets.
        AlertDialog dialog = Notes.dialog(controller.get(), DeleteDialogFragment.class);
        ((RadioGroup) dialog.findViewById(R.id.delete_mode)).check(R.id.delete_follows);
        Notes.click(dialog, DialogInterface.BUTTON_POSITIVE);
        Notes.saved();
        // Deleting this and the following days from the 7th of a 5 to 9 March series leaves the
        // 5th and 6th, so Gym leaves the list and two rows remain.
        assertEquals(Notes.days(5, 6), Notes.marchDays(gym.eventId));
        list = Notes.list(controller.get(), 2);

        // Checked notes are shared, or deleted after one question, also when the screen is
        // recreated while it is asked.
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        actionItem(controller.get(), R.id.share_selected);
        // Checked notes are joined by a blank line, three dashes and a blank line; splitting where
        // the sharing footer begins keeps only the joined notes.
        assertEquals("Call\n\n---\n\nShop", text(shadowOf(controller.get()).getNextStartedActivity()).split("\n\n---\nShared")[0]);
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        actionItem(controller.get(), R.id.delete_selected);
        // Recreating the screen while the question is shown must still bring up the dialog, with
        // its count of two notes intact.
        controller.recreate();
        dialog = Notes.dialog(controller.get(), DeleteInstanceDialogFragment.class);
        assertEquals("Delete these 2 notes?", shadowOf(dialog).getMessage().toString());
        Notes.click(dialog, DialogInterface.BUTTON_POSITIVE);
        Notes.saved();
        // Only Gym survives, unchanged apart from its dates, and as it no longer falls on the 7th
        // the day's list ends empty.
        assertEquals(1, Notes.all().length);
        assertEquals(gym, Notes.all()[0]);
        Notes.list(controller.get(), 0);
    }

    private static String text(Intent chooser) {
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** With two panes the editor opens beside the list, and closes when its note is deleted. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void twoPanesShowTheEditorBesideTheList() {
        Notes.add(DAY, new EventData(null, null, "Gym", null, null, null, null));
        DayActivity activity = open(null);
        ListView list = Notes.list(activity, 1);
        // With two panes a row click starts no activity; after the looper is idled the editor
        // shows the note in note_container.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Gym", ((TextView) activity.findViewById(R.id.note_container).findViewById(R.id.note_text)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // Gym does not repeat, so deletion asks the plain DeleteInstanceDialogFragment question;
        // once saved, the editor fragment is gone and the list is empty.
        Notes.click(Notes.dialog(activity, DeleteInstanceDialogFragment.class), DialogInterface.BUTTON_POSITIVE);
        Notes.saved();
        assertNull(NoteFragment.findFragment(activity));
        Notes.list(activity, 0);
    }

    /** Deleted from the list together with another note, the open note's editor closes too. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void twoPanesCloseTheEditorWhenTheListDeletesItsNote() throws Exception {
        Notes.add(DAY, new EventData(null, null, "Gym", null, null, null, null));
        Notes.add(DAY, new EventData(null, null, "Call", null, null, null, null));
        DayActivity activity = open(null);
        ListView list = Notes.list(activity, 2);
        // The first row is opened in the editor before both rows are checked and deleted together
        // from the list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        actionItem(activity, R.id.delete_selected);
        Notes.click(Notes.dialog(activity, DeleteInstanceDialogFragment.class), DialogInterface.BUTTON_POSITIVE);
        Notes.saved();
        // Deleting from the list must also close the editor showing one of the deleted notes, and
        // the database ends with no notes.
        assertNull(NoteFragment.findFragment(activity));
        assertEquals(0, Notes.all().length);
    }
}
