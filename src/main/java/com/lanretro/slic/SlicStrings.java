/*
 * Holds the shared string constants used to build and read licence XML markup, such as the tag
 * prefixes and suffixes that XmlHelper.toXmlString writes around element names. A static
 * initializer runs decodeInto over two encoded inputs into one 32-slot array. It then copies
 * chosen slots into the fields and builds full tags by joining a start string, a name and
 * emptySuffix.
 */
package com.lanretro.slic;

/**
 * String constants file.
 */
class SlicStrings {
    /**
     * Starts every opening tag composed below and in XmlHelper.toXmlString.
     */
    static String emptyPrefix;
    /**
     * Starts every closing tag; the element name and emptySuffix follow it.
     */
    static String closeTagStart;
    static String emptySuffix;
    static String constD;
    static String stripToken;
    static String constF;
    static String constG;
    static String emptyValueMarker;

    static String constI;
    static String constJ;
    static String constK;

    static String constL;
    static String constM;
    static String constN;
    static String constO;

    static String constP;
    static String constQ;

    static String constR;
    static String constS;
    static String constT;

    static String constU;
    static String constV;
    /**
     * Name of the element whose content XmlHelper.toXmlString replaces with emptyValueMarker when
     * its cdata flag is set.
     */
    static String textNodeName;
    static String constX;

    static String constY;
    static String constZ;

    static String constUpperA;
    static String constUpperB;
    static String constUpperC;
    static String constUpperD;
    static String constUpperE;
    static String constUpperF;
    static String constUpperG;
    static String constUpperH;
    static String constUpperI;
    static String constUpperJ;
    static String constUpperK;
    static String constUpperL;
    static String constUpperM;
    static String constUpperN;
    static String constUpperO;
    static String cdataOpen;
    static String cdataClose;
    static String constUpperR;

    static String constUpperS;
    static String constUpperT;

    // Names of the licence format whose masked data is absent: blank placeholders.
    static final String ACTIVE_TAG = "", BEGIN_OPEN = "", CLOSE_TOKEN = "", COMMENT_TAG = "",
            CONSOLIDATED_CLOSE = "", CONSOLIDATED_OPEN = "", COPY_LIMIT_TAG = "", CRLF = "",
            DATA_ATTRIBUTE = "", DATE_TAG = "", EMPTY = "", END_DATE_TAG = "", END_MARKER = "",
            END_OPEN_MARKER = "", EXTRA_QUOTA_TAG = "", FEATURE_END_TAG = "", FEATURE_NAME_TAG = "",
            FEATURE_TAG = "", HEADER_TAG = "", HOST_ID_TAG = "", KEY_BLOCK_START = "",
            LICENSE_ENTRY_TAG = "", LICENSE_TAG = "", MESSAGE_PART = "", OFFSET_DATE_TAG = "",
            ON_CHANGE_TAG = "", QUOTA_TAG = "", REPLACEMENT_TEXT = "", ROOT_ATTRIBUTE = "",
            ROOT_ATTRIBUTE_VALUE = "", ROOT_TAG = "", START_DATE_TAG = "", TRAIT_BLOCK_START = "",
            TRUE = "", UNIQUE_ID_TAG = "", UNLIMITED = "", VERSION_ATTRIBUTE = "", VERSION_PART = "",
            VERSION_TAG = "", XML_DECLARATION = "";
    static {
        // The size must cover the highest slot read below, arr[31]; a smaller array makes those
        // reads throw ArrayIndexOutOfBoundsException.
        String[] arr = new String[32];
        // The first input fills slots from 0 with a 7-char first chunk; the returned index is
        // where the second input, whose first chunk is 11 chars, continues.
        int count = decodeInto("", 7, arr, 0);
        decodeInto("", 11, arr, count);

        // These two are set directly rather than taken from the array.
        emptyPrefix        = "";
        closeTagStart      = arr[25];
        emptySuffix        = "";
        constD             = arr[21];
        stripToken         = arr[3];
        constF             = arr[4];
        constG             = arr[19];
        emptyValueMarker   = arr[29];
        constI             = arr[12];
        constJ             = arr[10];
        constK             = arr[18];
        constL             = arr[17];
        constM             = arr[20];
        constN             = arr[15];
        constO             = arr[7];
        constP             = arr[11];
        constQ             = arr[9];
        constR             = arr[16];
        constS             = arr[8];
        constT             = arr[22];
        constU             = arr[26];
        constV             = arr[1];
        textNodeName       = arr[27];
        constX             = arr[28];
        constY             = arr[6];
        constZ             = arr[31];
        constUpperA        = arr[14];
        constUpperB        = arr[24];
        constUpperC        = arr[23];
        constUpperD        = arr[13];
        constUpperE        = arr[2];
        constUpperF        = arr[5];
        constUpperG        = arr[0];
        constUpperH        = arr[30];

        // The composed tags must come after the slot copies, because a field still unset here is
        // null and string concatenation would embed the text "null".
        constUpperI        = emptyPrefix + constF + emptySuffix;
        constUpperJ        = emptyPrefix + constJ;
        constUpperK        = emptyPrefix + constM + emptySuffix;
        constUpperL        = closeTagStart + constM + emptySuffix;
        constUpperM        = closeTagStart + constO + emptySuffix;
        // Joins constQ and constG with one space inside a single opening tag.
        constUpperN        = emptyPrefix + constQ + " " +  constG + emptySuffix;
        constUpperO        = closeTagStart + constQ + emptySuffix;

        // XmlHelper writes emptyValueMarker between this pair in place of the real content.
        cdataOpen          = emptyPrefix + textNodeName + emptySuffix;
        cdataClose         = closeTagStart + textNodeName + emptySuffix;
        constUpperR        = emptyPrefix + constUpperC + emptySuffix;
        constUpperS        = closeTagStart + constUpperC + emptySuffix;
        constUpperT        = emptyPrefix + constZ;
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
            // Returning out.length leaves no free slot, so a later call on the same array with an
            // empty input also fills nothing.
            return out.length;
        }
        int pos = 0;
        int len = firstLength;
        while (true) {
            // Throws StringIndexOutOfBoundsException if a chunk length runs past the end of the
            // input.
            char[] chars = encoded.substring(pos, pos + len).toCharArray();
            int ix = 0;
            // The do-while runs once before testing, so every chunk must be at least one char long
            // or chars[0] throws.
            do {
                // ix restarts at 0 for each chunk, so the key sequence restarts per chunk; XOR
                // with the same value undoes itself.
                chars[ix] ^= key(ix);
                ix++;
            } while (ix < chars.length);
            // Interning makes equal decoded strings share one instance.
            out[count++] = new String(chars).intern();
            pos += len;
            // Ending is only clean when a chunk finishes exactly at or past the input's end; no
            // length char may trail.
            if (pos >= encoded.length()) {
                return count;
            }
            // The char's numeric value becomes the next chunk's length, e.g. a char with value 5
            // means a 5-char chunk.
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
        // Seven values repeat by position; position 9 gives 9 % 7 = 2, so 70.
        switch (position % 7) {
            case 0:
                return 17;
            case 1:
                return 58;
            case 2:
                return 70;
            case 3:
                return 112;
            case 4:
                return 122;
            case 5:
                return 100;
            default:
                return 125;
        }
    }
}
