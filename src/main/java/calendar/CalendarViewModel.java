package calendar;

import seltevex.UriArchiveSource;

import app.util2.ProgressState;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.a_2;
import androidx.lifecycle.r_2;
import androidx.lifecycle.t_2;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import pl.syrato.calendar.reminder.ReminderSetupWorker;

public class CalendarViewModel extends a_2 {
    /**
     * A single thread runs imports and exports one at a time, in the order they were submitted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final r_2 mergedEvents;
    private final t_2 importResult;

    public CalendarViewModel(Application application) {
        super(application);
        this.mergedEvents = new r_2();
        this.importResult = new r_2();
    }

    public final LiveData getEvents() {
        return mergedEvents;
    }

    public final LiveData getImportResult() {
        return importResult;
    }

    public void importEvents(Uri uri) {
        executor.execute(UriArchiveSource.createExporter(g(), uri, importResult));
    }

    void scheduleReminders() {
        ReminderSetupWorker.enqueue(g(), true);
    }

    public void loadEvents(Uri uri) {
        t_2 importedLiveData = new t_2();
        // Each call adds a new source to mergedEvents, and earlier ones stay attached. Every state
        // is passed on, and any non-zero stage schedules reminders.
        mergedEvents.o(importedLiveData, imported -> {
            ProgressState progress = (ProgressState) imported;
            if (progress.stage != 0) {
                scheduleReminders();
            }
            mergedEvents.n(progress);
        });
        executor.execute(UriArchiveSource.createImporter(g(), uri, importedLiveData));
    }
}
