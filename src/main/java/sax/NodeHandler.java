/*
 * A callback node in a tree of element handlers: each node receives its own element's attributes,
 * text and end, and chooses handlers for its child elements.
 */
package sax;

import org.xml.sax.Attributes;

/**
 * One node of a handler tree that xml.XmlBridge walks while SAX parses a document.
 */
public interface NodeHandler {

    /**
     * Called only when the element carries attributes.
     */
    void startElement(Attributes attributes);

    void characters(char[] ch, int start, int length);

    void endElement();

    /**
     * Returns the handler for a child element, or null to skip the child and all it contains.
     */
    NodeHandler childHandler(String name);
}
