package com.lanretro.slic;

public class LicenseValidationResult {
  public static final LicenseValidationResult OK;
  public static final LicenseValidationResult BADHOSTID;
  public static final LicenseValidationResult FEATURENOTFOUND;
  public static final LicenseValidationResult FUTURESTARTDATE;
  public static final LicenseValidationResult CORRUPT;
  public static final LicenseValidationResult EXPIRED;
  public static final LicenseValidationResult VERSIONMISMATCH;
  private final int value;
  private final String description;

  private LicenseValidationResult(int value, String description) {
    this.value = value;
    this.description = description;
  }

  static LicenseValidationResult fromStatus(int status) throws SlicException {
    // With the flow flag set only one status is mapped.
    if (SlicException.guard != 0) {
      if (status == -2147483630)
        return VERSIONMISMATCH;
      throw new SlicException(status);
    }
    if (status == 0)
      return OK;
    if (status == -2147483630)
      return BADHOSTID;
    if (status == -2147483629)
      return FEATURENOTFOUND;
    if (status == -2147483628)
      return FUTURESTARTDATE;
    if (status == -2147483627)
      return CORRUPT;
    if (status == -2147483626)
      return EXPIRED;
    if (status == -2147483625)
      return VERSIONMISMATCH;
    throw new SlicException(status);
  }

  @Override
  public String toString() {
    return this.description;
  }

  public int getValue() {
    return this.value;
  }

  // Decodes the string pools holding the result descriptions.
  static 
  {
    String[] strings = new String[7];
    int count = 0;
    String pool = "";
    int poolLength = "".length();
    char segmentLength = '\u0007';
    int position = -1;
    boolean lastPool = false;
    if (0 == poolLength)
      java.util.Arrays.fill(strings, ""); // no masked data: every entry stays blank
    else while (true)
    {
      position++;
      char[] chars = pool.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do
      {
        int key;
        switch (index % 7)
        {
        case 0:
          key = 6;
          break;
        case 1:
          key = 24;
          break;
        case 2:
          key = 3;
          break;
        case 3:
          key = 72;
          break;
        case 4:
          key = 107;
          break;
        case 5:
          key = 125;
          break;
        default:
          key = 53;
          break;
        }
        chars[index] = ((char)(chars[index] ^ key));
        index++;
      } while (index < chars.length);
      strings[(count++)] = new String(chars).intern();

      position += segmentLength;
      if (position < poolLength)
      {
        segmentLength = pool.charAt(position);
        continue;
      }
      if (lastPool)
        break;
      pool = "";
      poolLength = "".length();
      segmentLength = '\u000f';
      position = -1;
      lastPool = true;
    }
    OK = new LicenseValidationResult(0, strings[6]);
    BADHOSTID = new LicenseValidationResult(1, strings[1]);
    FEATURENOTFOUND = new LicenseValidationResult(2, strings[4]);
    FUTURESTARTDATE = new LicenseValidationResult(3, strings[5]);
    CORRUPT = new LicenseValidationResult(4, strings[3]);
    EXPIRED = new LicenseValidationResult(5, strings[0]);
    VERSIONMISMATCH = new LicenseValidationResult(6, strings[2]);
  }
}
