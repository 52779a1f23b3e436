/*
 * Static helpers shared by the Robolectric tests of this app. add stores a note through
 * NoteSyncManager and then polls that manager's private queue by reflection until the write is
 * done. await is the one waiting loop: it keeps idling the main looper, where background queries
 * and saves deliver their results. forgetDatabase belongs in each test's @After: it first waits
 * for pending saves and reminder work, then closes the database and clears the process-wide
 * singletons that would otherwise carry one test's database into the next.
 */
package pl.syrato.calendar.notes;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.events.update.EventData;
import app.events.update.EventDates;
import app.schema.SchemaOpenHelper;
import app.util.CalendarDate2;
import calendar.NoteSyncManager;
import pl.syrato.calendar.R;
import pl.syrato.calendar.events.database.EventsDatabase;

/** Test help: stores notes the app's way, waits for its background work, forgets the database. */
public final class Notes {
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Reads a private field by reflection; pass a null owner for a static field.
     */
    private static Object field(Class<?> cls, Object owner, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Runs the main looper until the condition holds (background queries and saves post to it). */
    public static void await(BooleanSupplier condition) {
        // Up to 3000 rounds of idle plus a 10 ms sleep, which is roughly 30 seconds before giving
        // up.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle and check, so a condition that turned true during the final sleep still
        // passes.
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Waits until NoteSyncManager has written every queued update. */
    public static void saved() {
        await(() -> {
            try {
                // Done means the manager's queue is empty and no write task is pending; both must
                // hold, since a task can still be running after the queue has emptied.
                Object manager = field(NoteSyncManager.class, null, "INSTANCE");
                return ((List<?>) field(NoteSyncManager.class, manager, "queue")).isEmpty()
                        && field(NoteSyncManager.class, manager, "pendingTask") == null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    public static EventData add(CalendarDate2 date, EventData note) {
        NoteSyncManager.addNote(context(), date, note);
        // Waiting here lets callers read the database right after add returns.
        saved();
        return note;
    }

    public static EventData[] all() {
        return EventsDatabase.getInstance(context()).eventDao().get();
    }

    /** The days of March 2030 on which the note falls, as EventDates bits. */
    public static int marchDays(long eventId) {
        int days = 0;
        // Rows come per year; only 2030 counts, and getFlags(3) gives that row's bits for March,
        // ORed together across rows.
        for (EventDates row : EventsDatabase.getInstance(context()).eventDateDao().loadByEventIdOrderedByYear(eventId)) {
            if (row.year == 2030) days |= row.getFlags(3);
        }
        return days;
    }

    public static int days(int... days) {
        int bits = 0;
        // ORs the bit of each day, so days(7, 8) can be compared directly with marchDays.
        for (int day : days) bits |= EventDates.bitFor(day);
        return bits;
    }

    /** Rows of the list (the footer is the last one), once the list shows count notes. */
    static ListView list(FragmentActivity activity, int count) {
        ListView list = activity.findViewById(R.id.note_list);
        // Count + 1 allows for the footer; both the adapter and the laid-out children must match,
        // because rows appear only after the background load and a layout pass.
        await(() -> list.getAdapter().getCount() == count + 1 && list.getChildCount() == count + 1);
        return list;
    }

    /** The dialog of that class the activity shows now. */
    public static AlertDialog dialog(FragmentActivity activity, Class<?> cls) {
        // Runs pending work so that a dialog fragment shown by the latest click is attached; the
        // class must match exactly, so subclasses are not found.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == cls) return (AlertDialog) ((DialogFragment) fragment).getDialog();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets the dialog's result reach its listeners before the caller
        // checks.
        ShadowLooper.idleMainLooper();
    }

    /** The database is one per process; each test has its own application and files. */
    public static void forgetDatabase() throws Exception {
        // Pending saves and reminder work would open the database again, so they are waited for
        // before it is closed.
        saved();
        workDone();
        EventsDatabase.getInstance(context()).getOpenHelper().getWritableDatabase().close();
        Field instance = EventsDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes the next test's getInstance build a database for that
        // test's own application and files.
        instance.set(null, null);
        ((List<?>) field(SchemaOpenHelper.class, null, "instances")).clear();
    }

    /**
     * Waits until the reminder setup that WorkManager, where started, was given has run: run later,
     * it would open this test's database again for the next test.
     */
    private static void workDone() {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance();
        // Null means WorkManager was never started in this test, so there is nothing to wait for.
        if (workManager == null) return;
        await(() -> {
            try {
                // get blocks on the returned future; allMatch is true on an empty list, so no
                // queued work also counts as done.
                return workManager.getWorkInfosForUniqueWork("ReminderSetupWorker").get().stream().allMatch(info -> info.getState().isFinished());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** WorkManager is one per process too; its database belongs to the test that started it. */
    public static void forgetWorkManager() throws Exception {
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            // Each instance's database is closed before its field is cleared, so nothing stays
            // open once the reference is gone.
            if (field.get(null) != null) ((WorkManagerImpl) field.get(null)).getWorkDatabase().close();
            field.set(null, null);
        }
    }
}
