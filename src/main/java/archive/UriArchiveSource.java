/*
 * Uri-backed ArchiveStreams plus factories for export and import tasks. Each factory first records
 * the Uri as a string under recent_file_uri in the notes_archive preferences, which
 * getRecentFileUri parses back. It then wraps a new source in the task. Streams are opened through
 * the shared StreamOpener, using the application context held through a weak reference.
 */
package archive;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import app.util.ProgressState;

import xml.XmlHandler;

public class UriArchiveSource implements ArchiveStreams {
    /**
     * Static and shared by every instance. StreamOpener as written has no fields.
     */
    private static StreamOpener opener = new StreamOpener();
    private final WeakReference contextRef;
    private final Uri uri;

    private UriArchiveSource(Context context, Uri uri) {
        // The application context is kept rather than the caller's context. If the reference is
        // cleared, get returns null, and that null is passed on to the handler and the opener.
        this.contextRef = new WeakReference(context.getApplicationContext());
        this.uri = uri;
    }

    public static ExportTask createExporter(Context context, Uri targetFile, MutableLiveData<ProgressState> progressListener) {
        // apply saves in the background, and the Uri is recorded before the task is even created.
        context.getSharedPreferences("notes_archive", Context.MODE_PRIVATE).edit().putString("recent_file_uri", targetFile.toString()).apply();
        return new ExportTask(new UriArchiveSource(context, targetFile), progressListener);
    }

    public static ImportTask createImporter(Context context, Uri sourceFile, MutableLiveData<ProgressState> progressListener) {
        context.getSharedPreferences("notes_archive", Context.MODE_PRIVATE).edit().putString("recent_file_uri", sourceFile.toString()).apply();
        return new ImportTask(new UriArchiveSource(context, sourceFile), progressListener);
    }

    public static Uri getRecentFileUri(Context context) {
        // Null when no file has been recorded yet.
        String string = context.getSharedPreferences("notes_archive", Context.MODE_PRIVATE).getString("recent_file_uri", null);
        if (string != null) {
            return Uri.parse(string);
        }
        return null;
    }

    @Override
    public XmlHandler createHandler() {
        return new CalendarXmlHandler((Context) this.contextRef.get());
    }

    @Override
    public InputStream openInputStream() throws FileNotFoundException {
        return opener.openInputStream((Context) this.contextRef.get(), this.uri);
    }

    @Override
    public OutputStream openOutputStream() throws FileNotFoundException {
        return opener.openOutputStream((Context) this.contextRef.get(), this.uri);
    }
}
