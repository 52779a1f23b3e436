/*
 * Reads a text asset in full on whichever thread calls run, then publishes the outcome through
 * LiveData. run gets a Reader from the ReaderSource, copies it in 4096-char chunks into a
 * StringBuilder, closes it and posts a LoadResult holding either the text or the exception. The
 * source holds only a weak reference to the application context. Once that context has been
 * collected, openReader returns null and an error result is posted.
 */
package app.assetreader;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.Asserts;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;

public class AssetTextLoader implements Runnable {
    private final ReaderSource source;
    /**
     * postValue lets run execute off the main thread; observers receive the value on the main
     * thread.
     */
    private final MutableLiveData<LoadResult> result = new MutableLiveData<>();

    public AssetTextLoader(Context context, String fileName) {
        source = new AssetStreamSource(context, fileName);
    }

    public LiveData getResult() {
        return result;
    }

    public void run() {
        Reader reader = null;
        StringBuilder outbuf = new StringBuilder();

        try {
            reader = source.openReader();
        } catch(SecurityException | IOException e) {
            // Open failures become an error result instead of propagating out of run.
            result.postValue(new LoadResult(e));
            return;
        }
        // A null reader means the weakly held context is gone; this is reported as a
        // NullPointerException result.
        if(reader == null) {
            result.postValue(new LoadResult(new NullPointerException()));
            return;
        }

        char[] buffer = new char[4096];

        try {
            int numChars;
            while ((numChars = reader.read(buffer, 0, buffer.length)) != -1) {
                outbuf.append(buffer, 0, numChars);
            }
        } catch(IOException e) {
            // If logAndWrapThrow returns, the loop is abandoned and the text read so far is still
            // posted as a success.
            Asserts.logAndWrapThrow(e);
        } finally {
            try {
                reader.close();
            } catch(IOException e) {
                Asserts.logAndWrapThrow(e);
            }
        }

        result.postValue(new LoadResult(outbuf.toString()));
    }

    private static class AssetStreamSource extends ContextHolder {
        private final String fileName;

        AssetStreamSource(Context context, String fileName) {
            super(context);
            this.fileName = fileName;
        }

        @Override
        public Reader openReader() throws IOException {
            Context context = getContext();
            if(context == null) {
                return null;
            }

            return new InputStreamReader(
                    context.getResources().getAssets().open(fileName));
        }
    }

    private interface ReaderSource {
        Reader openReader() throws IOException;
    }

    public static class LoadResult {
        public final String text;
        public final Exception error;

        public LoadResult(String s) {
            text = s;
            error = null;
        }

        public LoadResult(Exception e) {
            text = null;
            error = e;
        }
    }

    private abstract static class ContextHolder implements ReaderSource {
        private final WeakReference contextRef;

        ContextHolder(Context context) {
            // Storing the application context rather than the given one keeps this source from
            // referencing a shorter-lived context.
            contextRef = new WeakReference<>(context.getApplicationContext());
        }

        protected Context getContext() {
            return (Context)contextRef.get();
        }
    }
}
