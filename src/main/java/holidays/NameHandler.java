/*
 * Handles a name or note element. The optional lang attribute is kept and is null when absent,
 * while text handling comes from LocalizedTextHandler. Child elements are treated as unreachable.
 */
package holidays;

import org.xml.sax.Attributes;

import nodes.LocalizedTextHandler;
import sax.NodeHandler;

public class NameHandler extends LocalizedTextHandler {

    private String lang = null;

    @Override
    public void startElement(Attributes attributes) {
        int index = attributes.getIndex("lang");
        if (index >= 0) {
            this.lang = attributes.getValue(index);
        }
    }

    @Override
    public NodeHandler childHandler(String str) {
        return app.util.Asserts.unreachableWithInfo(str);
    }

    public final String getLang() {
        return this.lang;
    }
}
