/*
 * An exception that carries an integer status code and an optional text message, plus the named
 * status codes the library uses. A static initializer decodes a table of message strings into
 * `messages`. `getStatusString` and `toString` pick entries from that table by status. `isSevere`
 * and `isSuccess` classify a status, and the `LicenseValidationResult` constructor turns a result
 * value into a status. Each of these takes a different path when the shared static `guard` is
 * non-zero.
 */
package com.lanretro.slic;

public class SlicException extends Exception {
  private int status;
  private String message;
  private static final long serialVersionUID = 1L;
  protected static final int STATUS_SUCCESS = 0;
  protected static final int STATUS_FAILURE = 1;
  public static final int SLICSTATUS_LOGICERR = -2147483647;
  public static final int SLICSTATUS_NOTIMPL = -2147483646;
  public static final int SLICSTATUS_NOMEMORY = -2147483645;
  public static final int SLICSTATUS_BADPARAM = -2147483644;
  public static final int SLICSTATUS_TOOSMALL = -2147483643;
  public static final int SLICSTATUS_LSPINITFAILED = -2147483642;
  public static final int SLICSTATUS_CHECKOUTFAILED = -2147483641;
  public static final int SLICSTATUS_CANTMAKEDIR = -2147483640;
  public static final int SLICSTATUS_OBJECTNOTINIT = -2147483639;
  public static final int SLICSTATUS_UNEXPECTED = -2147483638;
  public static final int SLICSTATUS_FILEREADERR = -2147483636;
  public static final int SLICSTATUS_FILEWRITEERR = -2147483637;
  public static final int SLICSTATUS_DESTFILEOPENERR = -2147483635;
  public static final int SLICSTATUS_SRCFILEOPENERR = -2147483634;
  public static final int SLICSTATUS_STATERR = -2147483633;
  public static final int SLICSTATUS_XMLPARSEERR = -2147483632;
  public static final int SLICSTATUS_NOLICENSESFOUND = -2147483631;
  public static final int SLICSTATUS_BADHOSTID = -2147483630;
  public static final int SLICSTATUS_FEATURENOTFOUND = -2147483629;
  public static final int SLICSTATUS_FUTURESTARTDATE = -2147483628;
  public static final int SLICSTATUS_CORRUPTLICENSE = -2147483627;
  public static final int SLICSTATUS_EXPIREDLICENSE = -2147483626;
  public static final int SLICSTATUS_VERSIONMISMATCH = -2147483625;
  public static final int SLICSUCCESS_DUPLICATELIC = 24;
  public static final int SLICSTATUS_INVALIDEXTENSION = -2147483623;
  public static final int SLICSTATUS_JNIERROR = -2114715148;
  private static final int[] KNOWN_CODES;
  private static final String[] messages;
  // Flow flag; several methods take other paths when it is non-zero.
  public static int guard;

  /**
   * With `guard` at 0, only statuses 0 and 1 count: both become 1 and return true, and any other
   * status returns false. With `guard` non-zero, the low bit decides: -2147483629 is odd and gives
   * true, while -2147483630 is even and gives false.
   */
  static final boolean isSevere(int status) {
    int flag = guard;
    int value = status;
    if (flag == 0)
    {
      if ((value != 0) && (value != 1))
        return false;
      value = 1;
    }
    return (value & 1) != 0;
  }

  static final boolean isSevere(SlicException e)
  {
    return isSevere(e.getStatus());
  }

  /**
   * `guard` is read before delegating. With it at 0 the answer is the inverse of `isSevere`, so
   * status 0 gives false and -2147483630 gives true. Otherwise it equals `isSevere`.
   */
  static final boolean isSuccess(int status) {
    int flag = guard;
    boolean result = isSevere(status);
    if (flag == 0)
    {
      result = !result;
    }
    return result;
  }

  static final boolean isSuccess(SlicException e)
  {
    int flag = guard;
    boolean result = isSevere(e);
    if (flag == 0)
    {
      result = !result;
    }
    return result;
  }

  /**
   * Equal arguments return `rawStatus` at once. Otherwise the first `KNOWN_CODES` entry matching
   * either argument wins, falling back to `rawStatus`. With `KNOWN_CODES` initialised empty, no
   * entry can match.
   */
  static int resolveCode(int rawStatus, int resolveStatus)
  {
    if (rawStatus != resolveStatus)
    {
      for (int index = 0; index < KNOWN_CODES.length; index++)
      {
        if ((rawStatus == KNOWN_CODES[index]) || 
          (resolveStatus == KNOWN_CODES[index]))
        {
          return KNOWN_CODES[index];
        }
      }
    }

    return rawStatus;
  }

  SlicException(LicenseValidationResult result) {
    super();
    int flag = guard;
    message = result.toString();

    int value = result.getValue();
    // Result values 0 to 6 map, in order, to success and to the BADHOSTID through VERSIONMISMATCH
    // codes. For example, value 3 gives -2147483628. Each early return keeps the result's own
    // description as the message.
    if (flag == 0)
    {
      switch (value)
      {
      case 0:
        this.status = 0;
        return;
      case 1:
        this.status = -2147483630;
        return;
      case 2:
        this.status = -2147483629;
        return;
      case 3:
        this.status = -2147483628;
        return;
      case 4:
        this.status = -2147483627;
        return;
      case 5:
        this.status = -2147483626;
        return;
      case 6:
        this.status = -2147483625;
        return;
      default:
        // Out-of-range values fall through to the message rewrite below.
        this.status = -2147483638;
      }
    }

    // This line is reached for out-of-range values, and whenever `guard` is non-zero. In the
    // second case `status` keeps its default of 0.
    this.message = ("" + value + messages[5]);
  }

  /**
   * `message` stays null here, so `toString` appends the text "null".
   */
  public SlicException(int status) {
    this.status = status;
  }

  public SlicException(int status, String message) {
    this(status);
    this.message = message;
  }

  public int getStatus() {
    return this.status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setStatus(int status, String message) {
    this.status = status;
    this.message = message;
  }

  @Override
  public String toString() {
    // The class name, the status text, the `messages[28]` entry and the message are joined in that
    // order.
    return getClass().getName() + "" + getStatusString() + messages[28] + this.message;
  }

  public String getStatusString()
  {
    // Positive codes 0, 1 and 24 share this switch with the negative error codes. For example,
    // -2147483626 returns `messages[1]`, and any unlisted status returns `messages[8]`.
    switch (this.status) {
    case STATUS_FAILURE:
      return messages[15];
    case STATUS_SUCCESS:
      return messages[16];
    case SLICSUCCESS_DUPLICATELIC:
      return messages[4];
    case SLICSTATUS_INVALIDEXTENSION:
      return messages[27];
    case SLICSTATUS_VERSIONMISMATCH:
      return messages[10];
    case SLICSTATUS_EXPIREDLICENSE:
      return messages[1];
    case SLICSTATUS_CORRUPTLICENSE:
      return messages[7];
    case SLICSTATUS_FUTURESTARTDATE:
      return messages[26];
    case SLICSTATUS_FEATURENOTFOUND:
      return messages[24];
    case SLICSTATUS_BADHOSTID:
      return messages[6];
    case SLICSTATUS_NOLICENSESFOUND:
      return messages[17];
    case SLICSTATUS_XMLPARSEERR:
      return messages[12];
    case SLICSTATUS_STATERR:
      return messages[22];
    case SLICSTATUS_SRCFILEOPENERR:
      return messages[30];
    case SLICSTATUS_DESTFILEOPENERR:
      return messages[23];
    case SLICSTATUS_FILEREADERR:
      return messages[25];
    case SLICSTATUS_FILEWRITEERR:
      return messages[3];
    case SLICSTATUS_UNEXPECTED:
      return messages[9];
    case SLICSTATUS_OBJECTNOTINIT:
      return messages[13];
    case SLICSTATUS_CANTMAKEDIR:
      return messages[11];
    case SLICSTATUS_CHECKOUTFAILED:
      return messages[21];
    case SLICSTATUS_LSPINITFAILED:
      return messages[18];
    case SLICSTATUS_TOOSMALL:
      return messages[2];
    case SLICSTATUS_BADPARAM:
      return messages[20];
    case SLICSTATUS_NOMEMORY:
      return messages[0];
    case SLICSTATUS_NOTIMPL:
      return messages[14];
    case SLICSTATUS_LOGICERR:
      return messages[29];
    case SLICSTATUS_JNIERROR:
      return messages[19];
    }

    return messages[8];
  }

  // Decodes the string pools holding the status messages.
  static
  {
    String[] strings = new String[31];
    int count = 0;
    String pool = "";
    int poolLength = "".length();
    // This is the length of the first segment. Every later segment's length is the char stored
    // just before it in the pool.
    char segmentLength = '\u0013';
    int position = -1;
    boolean lastPool = false;
    if (0 == poolLength)
      java.util.Arrays.fill(strings, ""); // no masked data: every entry stays blank
    else while (true)
    {
      // `position` starts at -1 and otherwise sits on a length char, so the increment moves it to
      // the first char of the segment.
      position++;
      char[] chars = pool.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do
      {
        int key;
        // The key repeats every 7 chars, so index 7 is XORed with 15 again, like index 0.
        switch (index % 7)
        {
        case 0:
          key = 15;
          break;
        case 1:
          key = 81;
          break;
        case 2:
          key = 21;
          break;
        case 3:
          key = 45;
          break;
        case 4:
          key = 116;
          break;
        case 5:
          key = 100;
          break;
        default:
          key = 67;
          break;
        }
        chars[index] = ((char)(chars[index] ^ key));
        index++;
      } while (index < chars.length);
      strings[(count++)] = new String(chars).intern();

      // After the segment, `position` lands on the next length char. If it is past the pool's end,
      // the current pool is finished.
      position += segmentLength;
      if (position < poolLength)
      {
        segmentLength = pool.charAt(position);
        continue;
      }
      // The second pool is read once. The `lastPool` flag stops the loop when that pool ends too.
      if (lastPool)
        break;
      pool = "";
      poolLength = "".length();
      segmentLength = '\u0013';
      position = -1;
      lastPool = true;
    }
    // Table indices follow decoding order across both pools, and `getStatusString` relies on that
    // order.
    messages = strings;

    KNOWN_CODES = new int[]{};
  }
}
