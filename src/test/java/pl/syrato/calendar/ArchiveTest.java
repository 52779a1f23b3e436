package pl.syrato.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.ListView;
import android.widget.TextView;

import app.events.update.EventData;
import app.events.update.EventDates;
import app.reminder.ReminderTime;
import app.util.CalendarDate2;
import app.util.TimeOfDay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ads.Launcher;
import dialog.ProgressDialogFragment;
import pl.syrato.calendar.events.database.EventsDatabase;
import pl.syrato.calendar.notes.DayActivity;
import pl.syrato.calendar.notes.Notes;
import archive.ChoiceDialogFragment;

/** Export and import of all notes from the launcher's menu, through the document picker's result. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    private static final String HEADER = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so every test starts its own launcher activity
     * and database instance.
     */
    private final CalendarActivity activity = Launcher.start().get();
    private final EventsDatabase db = EventsDatabase.getInstance(context);

    /** The database and WorkManager are one per process; each test has its own application and files. */
    @After
    public void tearDown() throws Exception {
        Notes.forgetDatabase();
        Notes.forgetWorkManager();
    }

    private File file(String content) throws Exception {
        // Every call writes to the same notes.xml and replaces its content, so a test can reuse
        // the file across picks.
        File file = new File(context.getFilesDir(), "notes.xml");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The import item opens the picker at once; export asks first for an existing or a new file. */
    private Intent picker(int menuId, int choice) {
        assertTrue(activity.onOptionsItemSelected(Launcher.menuItem(activity, menuId)));
        ShadowLooper.idleMainLooper();
        if (menuId == R.id.action_export) {
            // Item 0 of the export question opens an existing document (ACTION_OPEN_DOCUMENT) and
            // item 1 creates a new one (ACTION_CREATE_DOCUMENT), as the assertions in the first
            // test show.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
            ShadowLooper.idleMainLooper();
        }
        // The picker intent comes from the activity's queue of started-for-result activities, so
        // each call takes the picker that this menu action opened.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private void answer(Intent picker, File file) {
        // Delivers RESULT_OK with the file's Uri as data, the same way a document picker would
        // return the chosen file.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Answers the picker with the file, then waits until the progress dialog closes; returns the toast. */
    private String pick(Intent picker, File file) throws Exception {
        // The toasts are reset first so that the toast read at the end belongs to this pick alone.
        ShadowToast.reset();
        answer(picker, file);
        // The progress dialog's commit is pending until the main looper runs.
        ShadowLooper.idleMainLooper();
        Notes.await(this::noProgress);
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private boolean noProgress() {
        // True once no ProgressDialogFragment is attached, which marks the end of an import or
        // export run.
        return activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ProgressDialogFragment);
    }

    /**
     * Writes each date row as the year, a colon and the twelve month flag values followed by
     * commas, in year order. For example, a row for 7 March 2025 gives
     * "2025:0,0,64,0,0,0,0,0,0,0,0,0,".
     */
    private String dates(long eventId) {
        StringBuilder text = new StringBuilder();
        for (EventDates row : db.eventDateDao().loadByEventIdOrderedByYear(eventId)) {
            text.append(row.year).append(':');
            for (int month = 1; month <= 12; month++) {
                text.append(row.getFlags(month)).append(',');
            }
        }
        return text.toString();
    }

    @Test
    public void notesGoToTheChosenFileAndComeBackFromIt() throws Exception {
        EventData dentist = new EventData(null, TimeOfDay.fromInt(93000000), "Dentist & check-up", new ReminderTime(41L), null, null, null);
        dentist.eventId = db.eventDao().insert(dentist);
        db.eventDateDao().insert(new EventDates(dentist.eventId, 2025, 3, 7));
        EventData birthday = new EventData(null, null, "Mum's birthday", null, null, null, null);
        birthday.eventId = db.eventDao().insert(birthday);
        db.eventDateDao().insert(new EventDates(birthday.eventId, 2025, 12, 15));

        // A new file: the picker is offered, then cancelled, and nothing runs.
        Intent create = picker(R.id.action_export, 1);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals("calendar.xml", create.getStringExtra(Intent.EXTRA_TITLE));
        // A cancelled result carries no data; the checks expect that no run starts and no progress
        // dialog appears.
        shadowOf(activity).receiveResult(create, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertTrue(noProgress());

        // An existing, longer file is replaced by the export.
        Intent open = picker(R.id.action_export, 0);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        // The file holds 1000 spaces, more than the export writes, so the exact content check
        // below also proves the old tail was cut off.
        File archive = file(new String(new char[1000]).replace('\0', ' '));
        assertEquals("Done", pick(open, archive));
        // In the exported file, the ampersand is escaped, the event without time or reminder has
        // no attributes, and the March and December flags sit in the third and twelfth fields.
        assertEquals(HEADER + "<calendar version=\"2\"><event time=\"93000000\" reminder_flags=\"41\">Dentist &amp; check-up"
                + "<dates dates=\"2025\">0,0,64,0,0,0,0,0,0,0,0,0,</dates></event><event>Mum's birthday"
                + "<dates dates=\"2025\">0,0,0,0,0,0,0,0,0,0,0,16384,</dates></event></calendar>",
                new String(Files.readAllBytes(archive.toPath()), StandardCharsets.UTF_8));

        // The picker opens at the file used last; importing it adds each note again with its dates.
        Intent importPicker = picker(R.id.action_import, 0);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, importPicker.getAction());
        // EXTRA_INITIAL_URI points at the file used by the last export, so the import picker opens
        // there.
        assertEquals(Uri.fromFile(archive), importPicker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        assertEquals("Done", pick(importPicker, archive));
        EventData[] events = db.eventDao().get();
        // Two originals plus two imported copies; the copies come after the originals in the order
        // the DAO returns them.
        assertEquals(4, events.length);
        for (int i = 0; i < 2; i++) {
            EventData copy = events[i + 2];
            assertEquals(dates(events[i].eventId), dates(copy.eventId));
            // The copy takes the original's id before the equality check, so every other field
            // must match exactly.
            copy.eventId = events[i].eventId;
            assertEquals(events[i], copy);
        }

        // A second export in the same session reports its end too.
        assertEquals("Done", pick(picker(R.id.action_export, 0), archive));
    }

    /** Turned while export asks for an existing or a new file, it asks again and the choice works. */
    @Test
    public void exportQuestionOutlivesARotation() {
        ActivityController<CalendarActivity> controller = Launcher.again();
        assertTrue(controller.get().onOptionsItemSelected(Launcher.menuItem(controller.get(), R.id.action_export)));
        ShadowLooper.idleMainLooper();
        // The activity is recreated while the export question is still showing; the rebuilt
        // ChoiceDialogFragment must still handle the choice.
        controller.recreate();
        AlertDialog dialog = Notes.dialog(controller.get(), ChoiceDialogFragment.class);
        shadowOf(dialog).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, shadowOf(controller.get()).getNextStartedActivityForResult().intent.getAction());
    }

    /** A legacy note reminded at 8:30 on 7 March 2030: the day screen lists it and its alarm is armed. */
    @Test
    public void legacyNotesFileIsImported() throws Exception {
        Calendar reminder = Calendar.getInstance();
        reminder.set(2030, Calendar.MARCH, 7, 8, 30, 0);
        // Calendar.set with a date and time leaves the current milliseconds in place, so they are
        // cleared to get an exact reminder time.
        reminder.set(Calendar.MILLISECOND, 0);
        File legacy = file(HEADER + "\n<notes><note date=\"20300307\" time=\"93000000\" reminder_time=\""
                + reminder.getTimeInMillis() + "\">Legacy note</note></notes>");
        assertEquals("Done", pick(picker(R.id.action_import, 0), legacy));
        EventData[] events = db.eventDao().get();
        assertEquals(1, events.length);
        // The legacy date attribute becomes a 2030 row whose March field has the same flag value
        // that 7 March gave in the export test.
        assertEquals("2030:0,0,64,0,0,0,0,0,0,0,0,0,", dates(events[0].eventId));

        DayActivity day = Robolectric.buildActivity(DayActivity.class, DayActivity.createIntent(context, new CalendarDate2(2030, 3, 7), null)).setup().get();
        ListView list = day.findViewById(R.id.note_list);
        // The list fills asynchronously, so the test waits for two child rows before it reads the
        // first one.
        Notes.await(() -> list.getChildCount() == 2);
        assertEquals("Legacy note", ((TextView) list.getChildAt(0).findViewById(R.id.note_message)).getText().toString());
        assertEquals("9:30 AM", ((TextView) list.getChildAt(0).findViewById(R.id.note_time)).getText().toString());
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is scheduled asynchronously after the import; the test waits for it, then
        // checks that it fires at the imported reminder time.
        Notes.await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        assertEquals(reminder.getTimeInMillis(), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
    }

    /** Text that is no XML, a document that isn't a notes file, and a file that is gone: the import stops. */
    @Test
    public void unusableFileStopsTheImport() throws Exception {
        List<String> toasts = new ArrayList<>();
        toasts.add(pick(picker(R.id.action_import, 0), file("Dentist, 7 March")));
        toasts.add(pick(picker(R.id.action_import, 0), file(HEADER + "<holidays><note>Dentist</note></holidays>")));
        toasts.add(pick(picker(R.id.action_import, 0), new File(context.getFilesDir(), "missing.xml")));
        // A fourth case: the root is correct but a time attribute is not a number, and this too
        // must stop the import.
        toasts.add(pick(picker(R.id.action_import, 0), file(HEADER + "<calendar version=\"2\"><event time=\"nine\">Dentist</event></calendar>")));
        String stopped = "Stopped: the file could not be used";
        assertEquals(Arrays.asList(stopped, stopped, stopped, stopped), toasts);
        // None of the four attempts may leave events behind, not even the last one, whose root
        // element was valid.
        assertEquals(0, db.eventDao().get().length);
    }

    /** An indented copy of an archive imports like the compact one export writes. */
    @Test
    public void indentedArchiveIsImported() throws Exception {
        // The whitespace between elements must not become part of the notes or break the parse;
        // only the first event carries dates.
        File indented = file(HEADER + "\n<calendar version=\"2\">\n  <event time=\"93000000\">Dentist<dates dates=\"2025\">0,0,64,0,0,0,0,0,0,0,0,0,</dates></event>\n"
                + "  <event>Mum's birthday</event>\n</calendar>\n");
        assertEquals("Done", pick(picker(R.id.action_import, 0), indented));
        EventData[] events = db.eventDao().get();
        assertEquals(2, events.length);
        assertEquals("Dentist", events[0].message);
        assertEquals("Mum's birthday", events[1].message);
        assertEquals("2025:0,0,64,0,0,0,0,0,0,0,0,0,", dates(events[0].eventId));
    }

    /** The bar moves while the file is read: the test holds the database, so the run waits at its first note. */
    @Test
    public void importProgressMovesWhileReading() throws Exception {
        StringBuilder notes = new StringBuilder(HEADER + "<calendar version=\"2\">");
        for (int i = 0; i < 10; i++) {
            // "the day " repeated 125 times makes each event about a thousand characters long, so
            // reading the first event moves the bar only partway.
            notes.append("<event>Note ").append(i).append(" about ").append("the day ".repeat(125)).append("</event>");
        }
        File archive = file(notes + "</calendar>");
        SQLiteDatabase database = db.getOpenHelper().getWritableDatabase();
        // An open transaction holds the database for the test, so the import's first write blocks
        // until endTransaction.
        database.beginTransaction();
        answer(picker(R.id.action_import, 0), archive);
        ProgressDialog dialog = (ProgressDialog) Notes.dialog(activity, ProgressDialogFragment.class);
        // The progress must already be above zero while nothing can be written, so it comes from
        // reading the file.
        Notes.await(() -> dialog.getProgress() > 0);
        int percent = dialog.getProgress();
        // The transaction is never marked successful, but the test wrote nothing in it, so ending
        // it only releases the import.
        database.endTransaction();
        Notes.await(this::noProgress);
        // The percent value is the failure message; below 100 shows the bar moved before the whole
        // run was done.
        assertTrue(percent + "%", percent < 100);
        assertEquals(10, db.eventDao().get().length);
    }
}
