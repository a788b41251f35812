package com.lanretro.slic;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Node helper class.
 */
final class XmlHelper {

    /**
     * Extracts text value from element node.
     * @param node XML node.
     * @param logger Logger.
     * @return Text from node, or null if the node is null or has no children.
     * @throws SlicException if the node has several children or its child is not a text node.
     */
    static final String getElementText(Element node, Logger logger) throws SlicException {
        if (null != node) {
            if (node.hasChildNodes()) {
                Node dataNode = node.getFirstChild();
                if (dataNode != node.getLastChild()) {
                    logger.logp( Level.WARNING, getSourceName(), messages[4],
                            messages[7] + node.toString() + messages[2] + dataNode.toString() + messages[0] +
                            node.getLastChild().toString() );
                    throw new SlicException(SlicException.SLICSTATUS_CORRUPTLICENSE, messages[3] + node.toString() + messages[5] +
                            dataNode.toString() + messages[1] + node.getLastChild().toString() );
                }
                if (Node.TEXT_NODE == dataNode.getNodeType()) {
                    return ((Text)dataNode).getData();
                }
                logger.logp( Level.WARNING, getSourceName(), messages[9], messages[10] + dataNode.getNodeName() );
                throw new SlicException(SlicException.SLICSTATUS_CORRUPTLICENSE, messages[11] + dataNode.getNodeName() );
            }
        }
        return null;
    }

    /**
     * Searches child element with given name.
     * @param node Parent node or null.
     * @param name Child name.
     * @return Child node or null.
     */
    final static Element findChildElement(Element node, String name) {
        if (null != node) {
            NodeList nl = node.getChildNodes();
            for (int ix = 0, len = nl.getLength(); ix<len; ++ix) {
                Node n = nl.item(ix);
                if (n.getNodeType() == Node.ELEMENT_NODE && ((Element)n).getTagName().equals(name)) {
                    return (Element)n;
                }
            }
        }
        return null;
    }

    /**
     * Describes a node by its name and value.
     * @param node XML node.
     * @return Node description or null.
     */
    private static final String describeNode(Node node) {
        return (null == node) ? null : node.getNodeName() + messages[8] + node.getNodeValue() + "";
    }

    /**
     * Converts XML element attributes to array of strings.
     * @param node Element.
     * @return Array of strings, or null if the element is null or has no attributes.
     */
    private final static String[] attributesAsStrings(Element node) {
        String[] strings = null;
        if (null != node) {
            NamedNodeMap attributes = node.getAttributes();
            int len = attributes.getLength();
            if (len > 0) {
                strings = new String[len];
                for (int ix = 0; ix<len; ++ix) {
                    strings[ix] = describeNode( attributes.item(ix) );
                }
            }
        }
        return strings;
    }

    /**
     * Converts XML node to original XML.
     * @param node XML node.
     * @param cdata If set, the content of elements named textNodeName is replaced by emptyValueMarker.
     * @return String formed from nodeName and its children.
     */
    final static String toXmlString(Element node, boolean cdata) {
        if (null != node) {
            String nodeName = node.getTagName();
            String[] attrs = attributesAsStrings(node);
            StringBuffer buff = new StringBuffer(SlicStrings.emptyPrefix);
            buff.append(nodeName);
            if (null != attrs) {
                for (String attr : attrs) { buff.append(" ").append(attr); }
            }
            buff.append(SlicStrings.emptySuffix);
            NodeList children = node.getChildNodes();
            Node childNode;
            short childNodeType;
            String childNodeName;
            for (int ix = 0, len = children.getLength(); ix<len; ++ix) {
                childNode = children.item(ix);
                childNodeType = childNode.getNodeType();
                childNodeName = childNode.getNodeName();
                switch (childNodeType) {
                    case Node.ELEMENT_NODE:
                        if (!cdata || !childNodeName.equals(SlicStrings.textNodeName)) {
                            buff.append(toXmlString((Element)childNode, cdata));
                        } else {
                            buff.append(SlicStrings.cdataOpen).append(SlicStrings.emptyValueMarker).append(SlicStrings.cdataClose);
                        }
                        break;
                    case Node.TEXT_NODE:
                        // text is only kept when it is the element's only child
                        if (len == 1) {
                            String text = (cdata && nodeName.equals(SlicStrings.textNodeName)) ?
                                          SlicStrings.emptyValueMarker : childNode.getNodeValue();
                            buff.append( text.replace( SlicStrings.stripToken, "" ).replace( "\r", "" ).replace( "\n", "" ) );
                        }
                        break;

                }
            }
            buff.append(SlicStrings.closeTagStart).append(nodeName).append(SlicStrings.emptySuffix);
            return buff.toString();
        }
        return null;
    }

/* ---------- Private ---------- */

    /**
     * Gets source class name for logging.
     * @return Source name.
     */
    final static String getSourceName() { return messages[6]; }

    private final static String[] messages;
    static {
        String[] arr = new String[12];
        int count = decodeInto("", 13, arr, 0);
        decodeInto("", 31, arr, count);
        messages = arr;
    }

    /**
     * Decodes an encoded string made of chunks, each chunk after the first
     * preceded by a char holding its length.
     * @param encoded Encoded string.
     * @param firstLength Length of the first chunk.
     * @param out Array receiving the decoded chunks.
     * @param count Index of the first free slot in out.
     * @return Index of the next free slot in out.
     */
    private static int decodeInto(String encoded, int firstLength, String[] out, int count) {
        if (0 == encoded.length()) {
            // no masked data: every entry stays blank
            java.util.Arrays.fill(out, count, out.length, "");
            return out.length;
        }
        int pos = 0;
        int len = firstLength;
        while (true) {
            char[] chars = encoded.substring(pos, pos + len).toCharArray();
            int ix = 0;
            do {
                chars[ix] ^= key(ix);
                ix++;
            } while (ix < chars.length);
            out[count++] = new String(chars).intern();
            pos += len;
            if (pos >= encoded.length()) {
                return count;
            }
            len = encoded.charAt(pos);
            pos++;
        }
    }

    /**
     * Gets the XOR value for the given character position.
     * @param position Position of the character within its chunk.
     * @return XOR value.
     */
    private static int key(int position) {
        switch (position % 7) {
            case 0:
                return 79;
            case 1:
                return 58;
            case 2:
                return 125;
            case 3:
                return 46;
            case 4:
                return 76;
            case 5:
                return 80;
            default:
                return 98;
        }
    }
}
