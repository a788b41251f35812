package com.lanretro.slic;

/**
 * Type of a host ID.
 */
public class HostIdType {

    /**
     * The default host ID type.
     */
    public static final HostIdType DEFAULT;

    /**
     * Indicates an ethernet (MAC address) host ID.
     */
    public static final HostIdType ETHERNET;

    /**
     * Indicates an internet address host ID.
     */
    public static final HostIdType INTERNET;

    public static final HostIdType MAX;


    // default host id type
    static final int DEFAULT_TYPE = 0x0000;
    // ethernet-based host id
    static final int ETHERNET_TYPE = 0x0001;
    // internet-based host id
    static final int INTERNET_TYPE = 0x0002;
    // highest allowable host id value (bounds check)
    static final int MAX_TYPE = INTERNET_TYPE;
    // encoded string table, filled in the static initializer
    private static final String[] names;

    /**
     * Get the host id type for the specified value.
     *
     * @param val the value (actually one of the constants above)
     * @return the host id type
     * @throws SlicException if the value is not an ethernet or internet host id type
     */
    static HostIdType fromValue(int val) throws SlicException {
        switch (val) {
            case ETHERNET_TYPE:
                return ETHERNET;
            case INTERNET_TYPE:
                return INTERNET;
        }
        throw new SlicException(-2147483627,
                names[1] + val);
    }

    private final int value;
    private final String name;

    private HostIdType(int val, String name) {
        this.value = val;
        this.name = name;
    }

    /**
     * Use some simple rules to determine if this is a valid v4 stringular ip address
     * x.x.x.x
     * x.x.x.x/prefix
     */
    private static boolean isIpAddress(String x) {
        int resizeSession = x.indexOf('/');
        if (-1 != resizeSession) {
            // remove any characters to the right of slash
            x = x.substring(0, resizeSession);
        }
        String[] fields = x.split(names[0]);
        if (3 != fields.length - 1) {
            return false;
        }
        for (int i = 0; i < fields.length; i++) {
            try {
                int r = Integer.parseInt(fields[i]);
                if (r < 0 || r > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                // bad number
                return false;
            }
        }
        return true;
    }

    private static boolean isMacAddress(String mac) {
        if (mac.length() != 12) {
            return false;
        }
        boolean result = true;
        for (char c : mac.toCharArray()) {
            if (((c >= 'a' && c <= 'z'))) {
                continue;
            }
            if (((c >= 'A' && c <= 'Z'))) {
                continue;
            }
            if (((c >= '0' && c <= '9'))) {
                continue;
            }
            result = false;
            break;
        }
        return result;
    }

    @Override
    public String toString() {
        return name;
    }

    public int getValue() {
        return value;
    }

    /**
     * validation for host id
     *
     * @param t  the host id type value
     * @param id the host id
     * @return true if host id is valid. false otherwise
     */
    static boolean isValidHostId(int t, String id) {
        switch(t) {
            case ETHERNET_TYPE:
                return isMacAddress(id);
            case INTERNET_TYPE:
                return isIpAddress(id);
        }
        return false;
    }

    @Override
    public boolean equals(Object x) {
        boolean r;
        if (x instanceof HostIdType) {
            r = true;
            if (r != (value == ((HostIdType) x).value)) {
                r = false;
            }
        } else {
            r = false;
        }
        return r;
    }

    @Override
    public int hashCode() {
        return value;
    }

    static {
        String[] table = new String[6];
        int count = 0;
        count = unpack(table, count, "", 2);
        unpack(table, count, "", 7);
        names = table;
        DEFAULT = new HostIdType(DEFAULT_TYPE, names[4]);
        ETHERNET = new HostIdType(ETHERNET_TYPE, names[2]);
        INTERNET = new HostIdType(INTERNET_TYPE, names[3]);
        MAX = new HostIdType(MAX_TYPE, names[5]);
    }

    // Splits an encoded block into chunks; every chunk after the first is preceded by its length.
    private static int unpack(String[] table, int count, String encoded, int chunkLength) {
        if (0 == encoded.length()) {
            // no masked data: every entry stays blank
            java.util.Arrays.fill(table, count, table.length, "");
            return table.length;
        }
        int length = encoded.length();
        int pos = -1;
        do {
            pos++;
            table[count++] = decode(encoded.substring(pos, pos + chunkLength));
            pos += chunkLength;
            if (pos < length) {
                chunkLength = encoded.charAt(pos);
            }
        } while (pos < length);
        return count;
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 110;
                    break;
                case 4:
                    key = 50;
                    break;
                case 5:
                    key = 4;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
