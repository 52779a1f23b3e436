package nodes;

import org.xml.sax.Attributes;

import app.util.Asserts;
import sax.NodeHandler;

/**
 * A text-only element. Its text, gathered from every chunk SAX delivers and trimmed, goes to
 * onText when the element ends.
 */
public abstract class TextNodeHandler implements NodeHandler {

    private final StringBuilder text = new StringBuilder();

    @Override
    public void startElement(Attributes attributes) {
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement() {
        onText(text.toString().trim());
    }

    /**
     * A text element has no child elements.
     */
    @Override
    public NodeHandler childHandler(String name) {
        return Asserts.unreachableWithInfo(name);
    }

    protected abstract void onText(String text);
}
