/*
 * Parses a quota string of the form "count,limit" into two numbers and keeps the original text,
 * which toString returns. The constructor rejects null input with one error code and malformed or
 * out-of-range input with another. When a logger is given, it logs each rejection at INFO before
 * throwing. Log and exception texts come from the strings table, which the static initializer
 * fills from two masked blocks.
 */
package com.lanretro.slic;

import java.util.logging.Level;

final class SlicQuota
{
  private int count;
  private long limit;
  private String source;

  SlicQuota (String quota, FileLogger logger)
    throws SlicException
  {
    boolean ok = true;
    // These locals shadow the fields; limit is parsed as an int and widened into the long field
    // only on success.
    int count = 0, limit = 0;
    if (null == quota) {
      if (null != logger) {
        logger.logp (Level.INFO, toString(), strings[4], strings[0]);
      }
      throw new SlicException
        (-2147483644, strings[1]);
    }
    int pos = quota.indexOf (SlicFormats.ITEM_SEPARATOR);
    try {
      // With no separator, as in "5", the input is rejected.
      if (-1 == pos) {
        ok = false;
      }
      else {
        // "1,30" gives count 1 and limit 30; "1,30,5" fails because "30,5" is not a number, and
        // the catch below rejects it.
        count = Integer.parseInt (quota.substring (0, pos));
        limit = Integer.parseInt (quota.substring (pos + 1));

        // count may only be 0 or 1 and limit must not be negative, so "2,30" and "1,-5" are both
        // rejected.
        if (count < 0 || count > 1) {
          ok = false;
        }
        if (limit < 0) {
          ok = false;
        }
      }
    }
    catch (NumberFormatException ex) {
      ok = false;
    }
    if (!ok) {
      if (null != logger) {
        logger.logp (Level.INFO, toString(), strings[2], strings[3] + quota);
      }
      throw new SlicException
        (-2147483627, strings[5] + quota);
    }
    // Fields are set only after every check passes.
    this.source = quota;
    this.count = count;
    this.limit = limit;
  }

  @Override
  public String toString()
  {
    return source;
  }

  final int getCount()
  {
    return count;
  }

  /**
   * Returns the second number of the quota string.
   */
  final long getDays()
  {
    return limit;
  }

  private static final String[] strings;

  static {
    String[] decoded = new String[6];
    int index = 0;
    String packed = "";
    int packedLength = packed.length();
    int partLength = 46;
    int pos = -1;
    // Once the first block is used up, decoding restarts on a second packed string whose first
    // part is 12 chars; the loop ends when that block is used up as well.
    boolean secondBlock = false;
    // Each packed block holds length-prefixed parts, each XOR-masked with a 7-value cycle
    if (0 == packedLength)
      java.util.Arrays.fill (decoded, ""); // no masked data: every entry stays blank
    else while (true) {
      pos++;
      char[] chars = packed.substring (pos, pos + partLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
        case 0:
          mask = 53;
          break;
        case 1:
          mask = 36;
          break;
        case 2:
          mask = 115;
          break;
        case 3:
          mask = 126;
          break;
        case 4:
          mask = 7;
          break;
        case 5:
          mask = 49;
          break;
        default:
          mask = 17;
          break;
        }
        chars[i] ^= mask;
        i++;
      } while (i < chars.length);
      decoded[index++] = new String (chars).intern();
      pos += partLength;
      if (pos < packedLength) {
        partLength = packed.charAt (pos);
        continue;
      }
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      packed = "";
      packedLength = packed.length();
      partLength = 12;
      pos = -1;
    }
    strings = decoded;
  }
}
