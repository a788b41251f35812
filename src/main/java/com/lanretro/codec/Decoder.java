/*
 * Decodes Base64 text with Java's MIME decoder, which skips line breaks and other characters
 * outside the Base64 alphabet rather than refusing them.
 */
package com.lanretro.codec;

import java.util.Base64;

/**
 * Decodes the Base64 text of an embedded key or trust store.
 */
public final class Decoder
{
    private Decoder()
    {
    }

    /**
     * @param text Base64 text; line breaks in it are passed over
     * @return the decoded bytes
     * @throws IllegalArgumentException if the text is not Base64
     */
    public static byte[] decode(final String text)
    {
        return Base64.getMimeDecoder().decode(text);
    }
}
