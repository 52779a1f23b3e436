/*
 * Runnable that writes the whole calendar archive to the source's output stream as a UTF-8 XML
 * document. It opens the stream and lets the root handler from createHandler write every event
 * while driving the ProgressTracker, then reports finish. A null stream or a target that cannot be
 * opened reports stop. The finally block closes whatever stream was opened.
 */
package archive;

import android.util.Xml;

import androidx.lifecycle.MutableLiveData;

import util.io.Closeables;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

import app.util.Asserts;
import app.util.ProgressState;
import app.util.ProgressTracker;

public class ExportTask implements Runnable {
    private final ArchiveStreams source;
    private final ProgressTracker progress;

    /**
     * Progress for this run reaches progressListener through a new ProgressTracker.
     */
    ExportTask(UriArchiveSource uriArchiveSource, MutableLiveData<ProgressState> progressListener) {
        this.source = uriArchiveSource;
        this.progress = new ProgressTracker(progressListener);
    }

    @Override
    public void run() {
        OutputStream outputStream = null;
        try {
            try {
                outputStream = this.source.openOutputStream();
                // A null stream ends the run stopped, and nothing is written.
                if (outputStream == null) {
                    this.progress.stop();
                    return;
                }
                XmlSerializer newSerializer = Xml.newSerializer();
                newSerializer.setOutput(outputStream, "UTF-8");
                // Boolean.TRUE marks the document as standalone in the XML declaration.
                newSerializer.startDocument("UTF-8", Boolean.TRUE);
                this.source.createHandler().write(newSerializer, this.progress);
                newSerializer.endDocument();
                this.progress.finish();
            } catch (FileNotFoundException e) {
                // A target that cannot be opened stops the run. Other I/O errors go to Asserts.
                this.progress.stop();
            } catch (IOException e) {
                Asserts.logAndWrapThrow(e);
            }
        } finally {
            Closeables.closeQuietly(outputStream);
        }
    }
}
