package com.lanretro.xml;

import com.lanretro.slic.ipl.UserInputError;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ElementSerializer {
    public ElementSerializer(final Element e) {
        tagOpen = "";
        endTagOpen = strings[1];
        tagClose = "";
        element = null;
        if (null == e) {
            throw new NullPointerException(strings[2]);
        }

        element = e;
        if (UserInputError.toggled) {
            counter++;
        }

    }
    public static int counter;

    private String tagOpen;
    private String endTagOpen;
    private String tagClose;
    protected Element element;

    private String formatAttribute(final Node attr) {
        return
            attr.getNodeName() + strings[0] + escape(attr.getNodeValue()) + "";
    }

    private StringBuffer attributesText() {
        final StringBuffer txt = new StringBuffer();
        final NamedNodeMap attributes = element.getAttributes();
        for (
            int attrIdx = 0, count = attributes.getLength();
            attrIdx < count;
            attrIdx++
        ) {
            txt.append(" ");
            txt.append(formatAttribute(attributes.item(attrIdx)));
        }
        return txt;
    }

    private StringBuffer openTag(final String tagName) {
        final StringBuffer txt = new StringBuffer();
        txt.append(tagOpen);
        txt.append(tagName);
        txt.append(attributesText());
        txt.append(tagClose);
        return txt;
    }

    private StringBuffer closeTag(final String tagName) {
        final StringBuffer txt = new StringBuffer();
        txt.append(endTagOpen);
        txt.append(tagName);
        txt.append(tagClose);
        return txt;
    }

    private StringBuffer childrenText() {
        final StringBuffer txt = new StringBuffer();
        final NodeList children = element.getChildNodes();
        for (
            int idx = 0, count = children.getLength();
            idx < count;
            idx++
        ) {
            final Node childNode = children.item(idx);
            // text is only written for an element whose single child is that text
            final boolean isOnlyChild = (1 == count);
            txt.append(nodeText(childNode, isOnlyChild));
        }
        return txt;
    }

    private StringBuffer nodeText(final Node node, final boolean isOnlyChild) {
        final StringBuffer txt = new StringBuffer();

        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
            final ElementSerializer child = new ElementSerializer((Element) node);
            txt.append(child.toString());
            break;

        case Node.TEXT_NODE:
            if (isOnlyChild) {
                txt.append(textValue((Text) node));
            }
            break;
        }

        return txt;
    }

    private String textValue(final Text textNode) {
        if (null == textNode) {
            return null;
        }
        final String nodeString = textNode.getNodeValue();
        if (null == nodeString) {
            return null;
        }
        return escape(nodeString.replace("\r", "").replace("\n", ""));
    }

    // markup characters of text and attribute values, written as XML entities
    private static String escape(final String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public final String toString() {
        final StringBuffer elementStr = new StringBuffer();
        final String tagName = element.getTagName();
        elementStr.append(openTag(tagName));
        elementStr.append(childrenText());
        elementStr.append(closeTag(tagName));
        String retval = elementStr.toString();
        if (counter != 0) {
            UserInputError.toggled =
                !UserInputError.toggled;
        }

        return retval;
    }

    public static String serialize(final Element element) {
        return new ElementSerializer(element).toString();
    }

    public Element childElement(
        final String tagName
    ) {
        final NodeList children = element.getChildNodes();
        for (int idx = 0, count = children.getLength(); idx < count; idx++) {
            Node node = children.item(idx);
            if (Node.ELEMENT_NODE == node.getNodeType()) {
                final Element child = (Element) node;
                if (child.getTagName().equals(tagName)) {
                    return child;
                }
            }
        }
        return null;
    }

    private static final String[] strings = new String[3];
    static {
        // decodes the obfuscated string table
        int countIndex = 0;
        int len = "".length();
        int inc = '\u0002';
        int start = -1;
        if (0 == len) {
            // no data: nothing is decoded and every entry stays blank
            java.util.Arrays.fill(strings, "");
        } else
        do {
            start++;
            char[] chars =
                "".substring(start, start + inc).toCharArray();
            int i = 0;
            int lim = chars.length;
            do {
                switch (i % 7) {
                    case 0:
                        chars[i] ^= (char) 118;
                        break;

                    case 1:
                        chars[i] ^= (char) 60;
                        break;

                    case 2:
                        chars[i] ^= (char) 27;
                        break;

                    case 3:
                        chars[i] ^= (char) 66;
                        break;

                    case 4:
                        chars[i] ^= (char) 110;
                        break;

                    case 5:
                        chars[i] ^= (char) 100;
                        break;

                    default:
                        chars[i] ^= (char) 52;
                        break;

                }
                ++i;
            } while (i < lim);
            strings[countIndex++] = new String(chars).intern();
            start += inc;
            if (start < len) {
                inc = "".charAt(start);
            } else {
                break;
            }
        } while (true);
    }
}
