/*
 * Runs a SAX parse that hands elements to a tree of NodeHandlers. A stack holds the handler of
 * every open element above the root, and a depth counter silences any subtree that no handler
 * took. Text is gathered between tags and given to the current handler at the next start or end
 * tag, so a handler gets an element's text before its children or its end. parse optionally counts
 * bytes read toward a ProgressTracker, and isCompleted reports afterwards whether the document
 * element closed.
 */
package xml;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.util.ProgressTracker;

import sax.NodeHandler;

/**
 * SAX content handler that hands each element to the handler its parent's childHandler returns,
 * starting from the root (which is also asked for the document element). An element no handler
 * takes is skipped with everything inside it. Whitespace-only text between tags is dropped, and
 * what a handler throws reaches the parser as a SAXException.
 */
public class XmlBridge extends DefaultHandler {

    /**
     * Top is the handler of the innermost open element; the root stays at the bottom for the whole
     * parse.
     */
    private final ArrayDeque<NodeHandler> handlers = new ArrayDeque<>();

    // Depth inside a skipped element, 0 when none.
    private int skipped;

    /**
     * Stays false if the parse stops early, for example on a SAXException, before the document
     * element closes.
     */
    private boolean completed;

    // Text since the last tag, handed on at the next tag.
    private final StringBuilder text = new StringBuilder();

    private final ProgressTracker progress;

    public XmlBridge(NodeHandler root) {
        this(root, null);
    }

    /**
     * Advances the progress by the bytes read, out of the bytes the stream has available at the
     * start.
     */
    public XmlBridge(NodeHandler root, ProgressTracker progress) {
        handlers.push(root);
        this.progress = progress;
    }

    /**
     * Parses the stream with this bridge as its content handler; see isCompleted for whether the
     * document element was handled to its end.
     */
    public void parse(InputStream stream)
            throws IOException, SAXException, ParserConfigurationException {
        if (progress != null) {
            // available() is taken as the total size, so progress is only exact for streams that
            // report their full length, such as files.
            progress.addSteps(stream.available());
            stream = new FilterInputStream(stream) {
                @Override
                public int read() throws IOException {
                    int b = super.read();
                    // A read of -1 marks end of stream and adds nothing to progress.
                    progress.advance(b < 0 ? 0 : 1);
                    return b;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int count = super.read(b, off, len);
                    // Counts bytes as the parser pulls them, which can be ahead of the element
                    // being handled because of buffering.
                    progress.advance(Math.max(count, 0));
                    return count;
                }
            };
        }
        // Android's Xml.parse needs the native Expat library, which not every host has.
        SAXParserFactory.newInstance().newSAXParser().parse(stream, this);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if (skipped > 0) {
            // Nested elements inside a skipped one only deepen the counter; no handler sees them.
            skipped++;
            return;
        }
        try {
            // Text before this tag belongs to the parent, so it must be handed on before the child
            // is pushed.
            handText();
            // The default SAXParserFactory is not namespace-aware, so localName may be empty and
            // the name is then in qName.
            NodeHandler child = handlers.peek().childHandler(localName.isEmpty() ? qName : localName);
            if (child == null) {
                // Starts at 1 for this element; endElement counts down to 0 when it closes.
                skipped = 1;
                return;
            }
            if (attributes.getLength() > 0) {
                child.startElement(attributes);
            }
            handlers.push(child);
        } catch (RuntimeException e) {
            // Wrapping lets the parser end the parse and report the handler's error through its
            // usual checked exception.
            throw new SAXException(e);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (skipped == 0) {
            // Text arriving in pieces is joined here, so a handler receives one characters call
            // per run of text.
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (skipped > 0) {
            skipped--;
            return;
        }
        try {
            handText();
            // Pops first so the handler leaves the stack even if endElement throws.
            handlers.pop().endElement();
        } catch (RuntimeException e) {
            throw new SAXException(e);
        }
        // Back at the root: the document element has closed.
        completed = handlers.size() == 1;
    }

    // Hands the text since the last tag to the current handler, unless it is only whitespace.
    private void handText() {
        String chunk = text.toString();
        // trim only tests for content; a chunk that passes is handed on with its surrounding
        // whitespace intact.
        if (!chunk.trim().isEmpty()) {
            handlers.peek().characters(chunk.toCharArray(), 0, chunk.length());
        }
        text.setLength(0);
    }

    /**
     * True once the document element was handled to its end.
     */
    public boolean isCompleted() {
        return completed;
    }
}
