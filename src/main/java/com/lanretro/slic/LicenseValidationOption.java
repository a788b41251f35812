package com.lanretro.slic;

/**
 * Defines constants which identify license components for the purpose of validation and/or override
 * of validation options.
 */
public class LicenseValidationOption {

    boolean validateEnd;
    boolean validateStart;
    boolean validateHostid;
    boolean validateVer;

    // license validation options
    static final int FLAG_VALIDATE_START = 0x0001;
    static final int FLAG_VALIDATE_END = 0x0002;
    static final int FLAG_VALIDATE_HOSTID = 0x0004;
    static final int FLAG_VALIDATE_VER = 0x0008;
    public static final LicenseValidationOption VALIDATE_NONE =
                                                   new LicenseValidationOption(false, false, false,
                                                       false);
    public static final LicenseValidationOption VALIDATE_ALL =
                                                    new LicenseValidationOption(true, true, true,
                                                        true);

    /**
     * Constructs a marker object used for identifying a specific license component option.
     *
     * @param vEnd   indicates if the license enddate is to be validated or ignored.
     * @param vStart indicates if the license startdate is to be validated or ignored.
     * @param vHost  indicates if the license host-id is to be validated or ignored.
     * @param vVer   indicates if the license version is to be validated or ignored.
     */
    public LicenseValidationOption(boolean vEnd, boolean vStart, boolean vHost, boolean vVer) {

        validateEnd = vEnd;
        validateStart = vStart;
        validateHostid = vHost;
        validateVer = vVer;
    }

    int toBitmask() {

        int options = 0;

        if (validateEnd) {
            options |= FLAG_VALIDATE_START;
        }
        if (validateStart) {
            options |= FLAG_VALIDATE_END;
        }
        if (validateHostid) {
            options |= FLAG_VALIDATE_HOSTID;
        }
        if (validateVer) {
            options |= FLAG_VALIDATE_VER;
        }

        return options;
    }

    /**
     * @return the validateEnd
     */
    public boolean isValidateEnd() {

        return validateEnd;
    }

    /**
     * @return the validateStart
     */
    public boolean isValidateStart() {

        return validateStart;
    }

    /**
     * @return the validateHostid
     */
    public boolean isValidateHostid() {

        return validateHostid;
    }

    /**
     * @return the validateVer
     */
    public boolean isValidateVer() {

        return validateVer;
    }

    @Override
    public String toString() {

        return label +
                validateEnd + "" + validateStart + "" + validateHostid + "" + validateVer + "";
    }
    private static final String label = decode("");

    private static String decode(String encoded) {
        if (0 == encoded.length()) {
            return ""; // no masked data: the string stays blank
        }
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 29;
                    break;
                case 4:
                    key = 50;
                    break;
                case 5:
                    key = 23;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
