package archive;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamOpener {
    /**
     * A Uri that cannot be opened throws FileNotFoundException. Callers treat that as a stopped
     * run.
     */
    public InputStream openInputStream(Context context, Uri uri) throws FileNotFoundException {
        return context.getContentResolver().openInputStream(uri);
    }

    public OutputStream openOutputStream(Context context, Uri uri) throws FileNotFoundException {
        // "wt" truncates the existing file before writing
        return context.getContentResolver().openOutputStream(uri, "wt");
    }
}
