/*
 * Builds one namespace-aware DOM DocumentBuilder at class load and returns that same instance to
 * every getBuilder caller. The static block first fills a three-entry table of feature names by
 * XOR-decoding chunks of a source string, then switches each named feature off on a
 * DocumentBuilderFactory before creating the builder.
 */
package com.lanretro.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public final class DocumentBuilderHolder {

    /**
     * Shared by every caller and assigned only in the static block, so it is fixed once class
     * loading ends.
     */
    private static DocumentBuilder builder;

    public static DocumentBuilder getBuilder() {
        return builder;
    }

    static {
        // decodes the obfuscated string table
        final String[] features = new String[3];
        int countIndex = 0;
        int len = "".length();
        // Length of the first chunk; each later length is read from the character right after a
        // chunk.
        int inc = '7';
        int start = -1;
        if (0 == len) {
            // no data: nothing is decoded and every entry stays blank
            java.util.Arrays.fill(features, "");
        } else
        do {
            // Steps past the length character: with a first length of 55, the first chunk is
            // characters 0 to 54, character 55 holds the next length, and the next chunk starts at
            // 56.
            start++;
            char[] chars =
                "".substring(start, start + inc).toCharArray();
            int i = 0;
            int lim = chars.length;
            do {
                switch (i % 7) {
                    case 0:
                        chars[i] ^= (char) 4;
                        break;

                    case 1:
                        chars[i] ^= (char) 46;
                        break;

                    case 2:
                        chars[i] ^= (char) 76;
                        break;

                    case 3:
                        chars[i] ^= (char) 9;
                        break;

                    case 4:
                        chars[i] ^= (char) 7;
                        break;

                    case 5:
                        chars[i] ^= (char) 7;
                        break;

                    default:
                        chars[i] ^= (char) 80;
                        break;

                }
                ++i;
            } while (i < lim);
            features[countIndex++] = new String(chars).intern();
            start += inc;
            if (start < len) {
                inc = "".charAt(start);
            } else {
                break;
            }
        } while (true);

        builder = null;
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Features are switched off in the order 2, 0, 1; one the factory does not support
            // throws ParserConfigurationException and skips the remaining steps.
            factory.setFeature(features[2], false);
            factory.setFeature(features[0], false);
            factory.setFeature(features[1], false);
            factory.setNamespaceAware(true);
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // a failed configuration leaves the builder null
        }
    }
}
