package xml;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import sax.NodeHandler;

/**
 * SAX content handler that hands each element to the handler its parent's childHandler returns,
 * starting from the root (which is also asked for the document element). An element no handler
 * takes is skipped with everything inside it.
 */
public class XmlBridge extends DefaultHandler {

    private final ArrayDeque<NodeHandler> handlers = new ArrayDeque<>();

    // Depth inside a skipped element, 0 when none.
    private int skipped;

    private boolean completed;

    public XmlBridge(NodeHandler root) {
        handlers.push(root);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (skipped > 0) {
            skipped++;
            return;
        }
        // The parser is namespace-aware, so localName is the name; qName may then be empty.
        NodeHandler child = handlers.peek().childHandler(localName.isEmpty() ? qName : localName);
        if (child == null) {
            skipped = 1;
            return;
        }
        if (attributes.getLength() > 0) {
            child.startElement(attributes);
        }
        handlers.push(child);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (skipped == 0) {
            handlers.peek().characters(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (skipped > 0) {
            skipped--;
            return;
        }
        handlers.pop().endElement();
        // Back at the root: the document element has closed.
        completed = handlers.size() == 1;
    }

    /**
     * True once the document element was handled to its end.
     */
    public boolean isCompleted() {
        return completed;
    }
}
