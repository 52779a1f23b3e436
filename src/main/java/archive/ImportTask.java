/*
 * Runnable that parses an archive from the source's input stream through XmlBridge, which feeds
 * elements to the root handler from createHandler. The handlers insert rows as they go. A null
 * stream, a file that cannot be opened, a SAX error or an incomplete parse ends with progress
 * stopped, while a completed parse ends with finish. The finally block closes the input stream.
 */
package archive;

import androidx.lifecycle.MutableLiveData;

import util.io.Closeables;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.util.Asserts;
import app.util.ProgressState;
import app.util.ProgressTracker;

import xml.XmlBridge;

public class ImportTask implements Runnable {
    private final ArchiveStreams source;
    private final ProgressTracker progress;

    ImportTask(ArchiveStreams archiveStreams, MutableLiveData<ProgressState> progressListener) {
        this.source = archiveStreams;
        this.progress = new ProgressTracker(progressListener);
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        try {
            try {
                inputStream = this.source.openInputStream();
                if (inputStream == null) {
                    this.progress.stop();
                    return;
                }
                // XmlBridge receives the tracker and the root handler. The root handler's
                // childHandler then supplies the event handlers, and those supply the dates
                // handlers.
                XmlBridge xmlBridge = new XmlBridge(this.source.createHandler(), this.progress);
                xmlBridge.parse(inputStream);
                // An incomplete parse ends stopped, not finished. Nothing here removes rows the
                // handlers already inserted.
                if (xmlBridge.isCompleted()) {
                    this.progress.finish();
                } else {
                    this.progress.stop();
                }
            } catch (FileNotFoundException e) {
                // A missing file and malformed XML both stop the run. Other I/O errors go to
                // Asserts.
                this.progress.stop();
            } catch (IOException | ParserConfigurationException e) {
                Asserts.logAndWrapThrow(e);
            } catch (SAXException e) {
                this.progress.stop();
            }
        } finally {
            Closeables.closeQuietly(inputStream);
        }
    }
}
