package calendar;

import seltevex.UriArchiveSource;

import app.util2.ProgressState;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.syrato.calendar.reminder.ReminderSetupWorker;

public class CalendarViewModel extends AndroidViewModel {
    /**
     * A single thread runs imports and exports one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MediatorLiveData<ProgressState> mergedEvents;
    private final MutableLiveData<ProgressState> importResult;

    public CalendarViewModel(Application application) {
        super(application);
        this.mergedEvents = new MediatorLiveData<>();
        this.importResult = new MediatorLiveData<>();
    }

    public final LiveData<ProgressState> getEvents() {
        return mergedEvents;
    }

    public final LiveData<ProgressState> getImportResult() {
        return importResult;
    }

    public void importEvents(Uri uri) {
        executor.execute(UriArchiveSource.createExporter(getApplication(), uri, importResult));
    }

    void scheduleReminders() {
        ReminderSetupWorker.enqueue(getApplication(), true);
    }

    public void loadEvents(Uri uri) {
        MutableLiveData<ProgressState> importedLiveData = new MutableLiveData<>();
        // Each call adds a new source to mergedEvents, and earlier ones stay attached. Every state
        // is passed on, and any non-zero stage schedules reminders.
        mergedEvents.addSource(importedLiveData, imported -> {
            ProgressState progress = (ProgressState) imported;
            if (progress.stage != 0) {
                scheduleReminders();
            }
            mergedEvents.setValue(progress);
        });
        executor.execute(UriArchiveSource.createImporter(getApplication(), uri, importedLiveData));
    }

    /** A run already started finishes; the thread then ends. */
    @Override
    protected void onCleared() {
        executor.shutdown();
    }
}
