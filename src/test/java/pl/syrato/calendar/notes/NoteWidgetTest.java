/*
 * Checks the day-agenda widget end to end against the real database. It drives the
 * NoteWidgetService factory the way a launcher host would and inflates its RemoteViews into real
 * views, so it can read rows and click them. RecordingWidgetManager, installed through @Config,
 * records which widgets are told their list changed. Each test stores notes through Notes.add,
 * which returns only after the save. It must call reload before reading the factory, and tearDown
 * drops the database singleton so the next test starts empty.
 */
package pl.syrato.calendar.notes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.events.update.EventData;
import app.util.CalendarDate2;
import app.util.TimeOfDay;
import pl.syrato.calendar.R;

/** The home-screen widget: today's notes, a row's click, the refresh after a save. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoteWidgetTest.RecordingWidgetManager.class)
public class NoteWidgetTest {
    /** Notes which widgets were told their list changed (the framework's host would reload them). */
    @Implements(AppWidgetManager.class)
    public static class RecordingWidgetManager extends ShadowAppWidgetManager {
        /**
         * Each entry is the id array of one notification for the widget_list view, in the order
         * the calls came.
         */
        final List<int[]> changed = new ArrayList<>();

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] ids, int viewId) {
            // Changes reported for other views are ignored, so only list reloads are counted.
            if (viewId == R.id.widget_list) changed.add(ids);
        }
    }

    private final RecordingWidgetManager manager = Shadow.extract(AppWidgetManager.getInstance(Notes.context()));
    /**
     * Creating the widget inflates its layout, which click reads back through getViewFor, and
     * gives the id that a save must report.
     */
    private final int widget = manager.createWidget(DayAgendaWidgetProvider.class, R.layout.widget_day_agenda);
    /**
     * The factory comes from a service created with an empty intent; the tests call onCreate and
     * onDataSetChanged on it themselves, as a host would.
     */
    private final RemoteViewsService.RemoteViewsFactory factory =
            Robolectric.buildService(NoteWidgetService.class).create().get().onGetViewFactory(new Intent());

    @After
    public void tearDown() throws Exception {
        Notes.forgetDatabase();
    }

    /** As the widget host does: onDataSetChanged off the main thread, which runs meanwhile. */
    private void reload() {
        // Joining the thread directly would block the main looper, so nothing the query posts
        // there could run; await keeps idling it until the thread has ended.
        Thread thread = new Thread(factory::onDataSetChanged);
        thread.start();
        Notes.await(() -> !thread.isAlive());
    }

    private View row(int position, ViewGroup parent) {
        RemoteViews views = factory.getViewAt(position);
        // The flag that hosts set on collection rows; RemoteViews checks it before it attaches a
        // row's click fill-in intent, which click relies on.
        views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        // With a null parent the row is inflated on its own, which is enough to read its text.
        return views.apply(Notes.context(), parent);
    }

    private String message(int position) {
        return ((TextView) row(position, null).findViewById(R.id.note_message)).getText().toString();
    }

    /** A tap on a row of the widget's list: the screen that the filled-in template opens. */
    private Intent click(int position) {
        // No host binds the list to the service here, so the list is given an adapter that
        // forwards to the same factory.
        ListView list = manager.getViewFor(widget).findViewById(R.id.widget_list);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return factory.getCount(); }
            public Object getItem(int i) { return null; }
            public long getItemId(int i) { return factory.getItemId(i); }
            public View getView(int i, View view, ViewGroup parent) { return row(i, parent); }
        });
        // A 400 by 2000 pixel layout makes the list create a child for every row (three in these
        // tests), so getChildAt finds the clicked one.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        // The click handler that the widget's pending-intent template installed on the list fills
        // the template from the clicked row and sends it.
        list.performItemClick(list.getChildAt(position), position, factory.getItemId(position));
        // Gives the intent of the activity that click started, or null if none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listsTodaysNotesAndARowOpensItsNote() {
        CalendarDate2 today = new CalendarDate2();
        Notes.add(today, new EventData(null, new TimeOfDay(9, 30), "Dentist", null, null, null, null));
        EventData gym = Notes.add(today, new EventData(null, null, "Gym", null, null, null, null));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Notes.add(new CalendarDate2(tomorrow), new EventData(null, null, "Tomorrow", null, null, null, null));
        factory.onCreate();
        reload();

        // Two of today's notes plus the footer row; the note dated tomorrow is left out.
        assertEquals(3, factory.getCount());
        // The untimed note is expected ahead of the 9:30 one.
        assertEquals("Gym", message(0));
        assertEquals("Dentist", message(1));

        Intent intent = click(0);
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        assertEquals("Gym", ((EditText) activity.findViewById(R.id.note_text)).getText().toString());
        // The row's extras rebuild an EventData whose id matches the saved Gym note, so the tap
        // opens that very note.
        assertEquals(gym.eventId, new EventData(intent.getExtras()).eventId);
        // The footer's empty fill-in leaves the template: the editor with a new note.
        Intent footer = click(2);
        // Row 2 is the footer, the last row after the two notes.
        assertEquals(NoteActivity.class.getName(), footer.getComponent().getClassName());
        assertNull(footer.getExtras());
    }

    @Test
    public void aNoteSavedInTheAppRefreshesTheWidget() {
        // With an empty database the list holds only the footer, hence a count of 1.
        reload();
        assertEquals(1, factory.getCount());
        // Clearing drops anything recorded before the save, so the first entry afterwards belongs
        // to the save.
        manager.changed.clear();

        Notes.add(new CalendarDate2(), new EventData(null, null, "Call", null, null, null, null));
        // Notes.add has already waited for the save, so the notification must have come in by now
        // and named exactly this widget.
        assertArrayEquals(new int[] {widget}, manager.changed.get(0));
        reload();
        assertEquals(2, factory.getCount());
    }
}
