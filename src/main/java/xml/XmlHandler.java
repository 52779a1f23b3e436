/*
 * Adds export to the import-side NodeHandler, so one object reads and writes its own element.
 */
package xml;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

import app.util.ProgressTracker;

import sax.NodeHandler;

/**
 * A handler that XmlBridge feeds on import and that writes its own element on export.
 */
public interface XmlHandler extends NodeHandler {
    void write(XmlSerializer xmlSerializer, ProgressTracker progressTracker) throws IOException;
}
