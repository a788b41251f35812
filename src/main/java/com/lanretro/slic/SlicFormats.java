/*
 * Holds package-wide constants for reading license data: key/value and item separators, two mode
 * codes, a no-limit sentinel and two date formatters. The static initializer unmasks up to three
 * strings into decoded. Slot 0 becomes the license file suffix, slot 1 the date pattern and slot 2
 * the timestamp pattern; prefix and suffix are set blank. Both formatters use Locale.ROOT, so
 * parsing doesn't depend on the default locale.
 */
package com.lanretro.slic;

import java.text.SimpleDateFormat;
import java.util.Locale;

/* package */ class SlicFormats {
  /* package */ static final SimpleDateFormat DATE_FORMAT;
  /* package */ static final SimpleDateFormat TIMESTAMP_FORMAT;

  /* package */ static final char KEY_VALUE_SEPARATOR = ':';
  /* package */ static final char ITEM_SEPARATOR = ',';

  /* package */ static final int DEFAULT_MODE = 0;
  /* package */ static final int ALT_MODE = 1;

  /* package */ static final int NONE = 0;

  /* package */ static final long NO_LIMIT = Long.MAX_VALUE;

  /* package */ static String licenseFileSuffix;
  /* package */ static String prefix;
  /* package */ static String suffix;

  static {
    String[] decoded = new String[3];
    int index = 0;
    String packed = "";
    int packedLength = packed.length();
    // Only the first part's length is given here; each later part's length is read from the char
    // just before it.
    int partLength = 4;
    int pos = -1;
    // Packed parts are length-prefixed and XOR-masked with a 7-value cycle
    if (0 == packedLength)
      java.util.Arrays.fill(decoded, ""); // no masked data: every entry stays blank
    else while (true) {
      // pos starts at -1, so this lands on 0 for the first part; for later parts it steps past the
      // length char read at the loop's end.
      pos++;
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();
      int i = 0;
      do {
        int mask;
        // The mask depends on the index within the part: index 8 gives 8 % 7 = 1, so mask 48.
        switch (i % 7) {
          case 0:
            mask = 88;
            break;
          case 1:
            mask = 48;
            break;
          case 2:
            mask = 25;
            break;
          case 3:
            mask = 59;
            break;
          case 4:
            mask = 14;
            break;
          case 5:
            mask = 86;
            break;
          default:
            mask = 73;
            break;
        }
        chars[i] ^= mask;
        i++;
      } while (i < chars.length);
      decoded[index++] = new String(chars).intern();
      pos += partLength;
      if (pos >= packedLength) {
        break;
      }
      // The char's numeric value is the next part's length.
      partLength = packed.charAt(pos);
    }

    DATE_FORMAT = new SimpleDateFormat(decoded[1], Locale.ROOT);
    TIMESTAMP_FORMAT = new SimpleDateFormat(decoded[2], Locale.ROOT);

    licenseFileSuffix = decoded[0];
    prefix = "";
    suffix = "";
  }
}
