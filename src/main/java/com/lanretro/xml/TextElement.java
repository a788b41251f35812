/*
 * Wraps an element that may hold at most one child, a text node, and lets callers read or replace
 * that text. The constructor checks this shape first, then caches the text child, creating and
 * appending an empty one when the element has none. After that, getText and setText work on a node
 * inside the element.
 */
package com.lanretro.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public final class TextElement extends ElementSerializer {

    private Text textNode;

    public TextElement(Element e) {
        super(e);

        textNode = null;
        // Must run before the cast below, or an element as first child would fail with
        // ClassCastException instead of the descriptive error.
        ensureTextNode();

        textNode = (Text) element.getFirstChild();
        if (null == textNode) {
            // This changes the caller's DOM: an empty element gains a text child, and getText then
            // returns an empty string.
            textNode = element.getOwnerDocument().createTextNode("");
            element.appendChild(textNode);
        }
    }

    /**
     * Check the contained element to ensure that it has
     * zero or one Text node children.
     */
    private void ensureTextNode() {
        Node firstChild = element.hasChildNodes() ? element.getFirstChild() : null;
        // True for zero children (both ends null) or exactly one; <a>x<b/></a> has text first and
        // an element last, so it fails.
        boolean isOk = (firstChild == element.getLastChild());

        if (null != firstChild) {
            isOk = isOk && (Node.TEXT_NODE == firstChild.getNodeType());
        }
        if (!isOk) {
            // The message joins the tag name with the element's serialized form.
            throw new IllegalArgumentException(element.getTagName() + separator + toString());
        }
    }

    public final String getElementName() {
        return element.getNodeName();
    }

    public static final String textOf(final Element e) {
        return (new TextElement(e)).getText();
    }

    public final String getText() {
        return textNode.getData();
    }

    public final void setText(final String text) {
        // Replaces the whole text content rather than appending to it.
        textNode.setNodeValue(text);
    }

    private static final String separator;
    static {
        // decodes the obfuscated string
        char[] chars = "".toCharArray();
        int i = 0;
        int lim = chars.length;
        // no data: nothing is decoded and the separator stays blank
        if (0 != lim)
        do {
            switch (i % 7) {
                case 0:
                    chars[i] ^= (char) 49;
                    break;

                case 1:
                    chars[i] ^= (char) 13;
                    break;

                case 2:
                    chars[i] ^= (char) 95;
                    break;

                case 3:
                    chars[i] ^= (char) 42;
                    break;

                case 4:
                    chars[i] ^= (char) 106;
                    break;

                case 5:
                    chars[i] ^= (char) 1;
                    break;

                default:
                    chars[i] ^= (char) 71;
                    break;

            }
            ++i;
        } while (i < lim);
        separator = new String(chars).intern();
    }
}
