/*
 * Runs event imports and exports from a Uri on one background thread and publishes their progress
 * as LiveData. Jobs queue in call order, so an import and an export never run at once. Import
 * progress passes through a mediator that also schedules reminders. Export progress is handed to
 * the exporter directly.
 */
package calendar;

import archive.UriArchiveSource;

import app.util.ProgressState;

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
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MediatorLiveData<ProgressState> importProgress;
    private final MutableLiveData<ProgressState> exportProgress;

    public CalendarViewModel(Application application) {
        super(application);
        this.importProgress = new MediatorLiveData<>();
        this.exportProgress = new MediatorLiveData<>();
    }

    public final LiveData<ProgressState> getImportProgress() {
        return importProgress;
    }

    public final LiveData<ProgressState> getExportProgress() {
        return exportProgress;
    }

    public void exportEvents(Uri uri) {
        // The exporter writes into exportProgress itself, and the view model adds no step in
        // between.
        executor.execute(UriArchiveSource.createExporter(getApplication(), uri, exportProgress));
    }

    void scheduleReminders() {
        ReminderSetupWorker.enqueue(getApplication(), true);
    }

    public void importEvents(Uri uri) {
        // Each call gets a fresh LiveData, so each import's states reach importProgress through a
        // source of their own.
        MutableLiveData<ProgressState> importedLiveData = new MutableLiveData<>();
        // Each call adds a new source to importProgress, and earlier ones stay attached. Every state
        // is passed on, and any non-zero stage schedules reminders.
        importProgress.addSource(importedLiveData, imported -> {
            if (imported.stage != 0) {
                scheduleReminders();
            }
            importProgress.setValue(imported);
        });
        // The source is attached before the job is queued, so it is already in place when the
        // importer starts writing states.
        executor.execute(UriArchiveSource.createImporter(getApplication(), uri, importedLiveData));
    }

    /** A run already started finishes; the thread then ends. */
    @Override
    protected void onCleared() {
        executor.shutdown();
    }
}
