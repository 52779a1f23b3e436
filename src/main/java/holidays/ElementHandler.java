package holidays;

import sax.NodeHandler;

/**
 * Base for element-only nodes. SAX may deliver text in several chunks, and each chunk is checked.
 */
public abstract class ElementHandler implements NodeHandler {
    @Override
    public void characters(char[] ch, int start, int length) {
        String trim = new String(ch, start, length).trim();
        // Only whitespace is allowed as text content
        app.util.Asserts.assertTrueWithInfo(trim.isEmpty(), trim);
    }
}
