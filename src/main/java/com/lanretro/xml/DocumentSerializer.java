/*
 * Turns a DOM Document into text by writing a prefix string followed by the serialized root
 * element, either through an instance's toString or through the static serialize. The prefix and
 * the null-argument message come from a two-entry string table decoded when the class loads.
 */
package com.lanretro.xml;

import org.w3c.dom.Document;

public final class DocumentSerializer {
    private Document document;

    /**
     * Rejecting null here lets toString rely on document being set.
     */
    public DocumentSerializer(final Document doc) {
        this.document = null;
        if (null == doc) {
            throw new NullPointerException(strings[0]);
        }

        document = doc;
    }

    @Override
    public final String toString() {
        // Only the root element is written, so document-level comments or processing instructions
        // outside it are left out.
        return prefix + new ElementSerializer(document.getDocumentElement()).toString();
    }

    public static final String serialize(final Document document) {
        return prefix + new ElementSerializer(document.getDocumentElement()).toString();
    }

    /**
     * Set from the second table entry once decoding has finished.
     */
    private static String prefix;
    private static final String[] strings = new String[2];
    static {
        // decodes the obfuscated string table
        int countIndex = 0;
        int len = "".length();
        int inc = '#';
        int start = -1;
        if (0 == len) {
            // no data: nothing is decoded and every entry stays blank
            java.util.Arrays.fill(strings, "");
        } else
        do {
            // Skips the length character: with a first length of 35 ('#'), the first chunk is
            // characters 0 to 34 and character 35 holds the next length.
            start++;
            char[] chars =
                "".substring(start, start + inc).toCharArray();
            int i = 0;
            int lim = chars.length;
            do {
                switch (i % 7) {
                    case 0:
                        chars[i] ^= (char) 64;
                        break;

                    case 1:
                        chars[i] ^= (char) 12;
                        break;

                    case 2:
                        chars[i] ^= (char) 64;
                        break;

                    case 3:
                        chars[i] ^= (char) 99;
                        break;

                    case 4:
                        chars[i] ^= (char) 58;
                        break;

                    case 5:
                        chars[i] ^= (char) 19;
                        break;

                    default:
                        chars[i] ^= (char) 4;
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
        prefix = strings[1];
    }
}
