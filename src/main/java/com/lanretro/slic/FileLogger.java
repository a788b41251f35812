package com.lanretro.slic;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

/**
 * Logger that can write to a log file.
 */
class FileLogger extends Logger {
    /**
     * Constructor.
     */
    FileLogger() {
        super(settings[1], null);
    }

    /**
     * Opens log file.
     * @param fileName Log file name prefix.
     */
    final synchronized void openLogFile(String fileName) {
        try {
            if (null == fileHandler) {
                fileHandler = new FileHandler( fileName + settings[0], true );
                addHandler(fileHandler);
            }
        } catch (IOException ioe) { }
    }

    /**
     * Closes log file.
     */
    final synchronized void closeLogFile() {
        if (null != fileHandler) {
            fileHandler.close();
            fileHandler = null;
        }
    }

/* ---------- Private ---------- */

    private FileHandler fileHandler = null;

    static private final String[] settings;
    static {
        String s = "";
        String[] arr = new String[2];
        int count = 0;
        int pos = 0;
        int len = 9;
        if (0 == s.length())
            java.util.Arrays.fill(arr, ""); // no masked data: every entry stays blank
        else while (true) {
            char[] chars = s.substring(pos, pos + len).toCharArray();
            int ix = 0;
            do {
                chars[ix] ^= key(ix);
                ix++;
            } while (ix < chars.length);
            arr[count++] = new String(chars).intern();
            pos += len;
            if (pos >= s.length()) {
                break;
            }
            // each further chunk is preceded by a char holding its length
            len = s.charAt(pos);
            pos++;
        }
        settings = arr;
    }

    /**
     * Gets the XOR value for the given character position.
     * @param position Position of the character within its chunk.
     * @return XOR value.
     */
    private static int key(int position) {
        switch (position % 7) {
            case 0:
                return 37;
            case 1:
                return 45;
            case 2:
                return 78;
            case 3:
                return 60;
            case 4:
                return 12;
            case 5:
                return 49;
            default:
                return 39;
        }
    }
}
