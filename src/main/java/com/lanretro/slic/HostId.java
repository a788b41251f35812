/*
 * Parses a licence's host-ID text once, in the constructor, into a type and an ID, and lists this
 * machine's hardware addresses so they can be compared with an ID. A null or blank text leaves the
 * type at its default and the ID null. Otherwise HostIdType must accept the type and the ID must
 * suit it, or construction fails with the corrupt-licence status.
 */
package com.lanretro.slic;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.LinkedList;

/**
 * The host ID of a licence: the value of a {@link HostIdType} and the ID, separated by
 * {@link SlicFormats#KEY_VALUE_SEPARATOR}. A host ID without text has no value and matches
 * every host.
 */
final class HostId
{
    private final String text;
    private HostIdType type = HostIdType.DEFAULT;
    private String hostId = null;

    /**
     * @param text   the host ID as the licence holds it
     * @param logger unused; kept for the callers' form
     * @throws SlicException if the type is not an Ethernet or internet type, or the ID does
     *                       not suit its type
     */
    HostId(final String text, final FileLogger logger) throws SlicException
    {
        this.text = text;

        if (null == text || 0 == text.trim().length())
        {
            return;
        }

        // With no separator, indexOf gives -1. The type text is then empty, so parsing fails and
        // the default type is kept, and the ID is the whole trimmed text. For the text 7, then the
        // separator, then " 0a1b ", the type value is 7 and the ID is 0a1b.
        final int separator = text.indexOf(SlicFormats.KEY_VALUE_SEPARATOR);
        int value = HostIdType.DEFAULT_TYPE;

        try
        {
            value = Integer.parseInt(text.substring(0, Math.max(0, separator)).trim());
        }
        catch (final NumberFormatException nfe)
        {
            /* fromValue refuses the default type. */
        }

        type = HostIdType.fromValue(value);
        hostId = text.substring(separator + 1).trim();

        if (!HostIdType.isValidHostId(value, hostId))
        {
            throw new SlicException(SlicException.SLICSTATUS_CORRUPTLICENSE, text);
        }
    }

    /**
     * @return the ID without its type, or null if the host ID has no value
     */
    String getHostId()
    {
        return hostId;
    }

    HostIdType getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        return text;
    }

    /**
     * The Ethernet addresses of this machine's network interfaces, each as 12 hex digits.
     *
     * @param logger unused; kept for the callers' form
     */
    static String[] getMacAddresses(final FileLogger logger)
            throws UnknownHostException, SocketException
    {
        final LinkedList<String> addresses = new LinkedList<String>();

        for (final NetworkInterface nif
                : Collections.list(NetworkInterface.getNetworkInterfaces()))
        {
            final byte[] address = nif.getHardwareAddress();

            // Interfaces that report no hardware address return null or an empty array and are
            // left out.
            if (null != address && 0 != address.length)
            {
                final StringBuilder mac = new StringBuilder();

                // Each byte gives two lowercase hex digits, high nibble first. Masking with 0xf
                // stops a negative byte's sign bits from reaching the digit, so the byte 0xA0
                // gives a0.
                for (final byte part : address)
                {
                    mac.append(Character.forDigit((part >> 4) & 0xf, 16));
                    mac.append(Character.forDigit(part & 0xf, 16));
                }

                addresses.add(mac.toString());
            }
        }

        return addresses.toArray(new String[addresses.size()]);
    }
}
