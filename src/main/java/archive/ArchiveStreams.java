package archive;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import xml.XmlHandler;

/**
 * Stream source for import and export. The tasks treat a null stream as a stopped run.
 */
interface ArchiveStreams {
    XmlHandler createHandler();

    InputStream openInputStream() throws FileNotFoundException;

    OutputStream openOutputStream() throws FileNotFoundException;
}
