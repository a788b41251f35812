/*
 * Converts token bytes to standard Base64 and back. A malformed input is mapped to the checked
 * DataFormatException, so callers handle it with their other format errors.
 */
package com.lanretro.codec;

import java.util.Base64;
import java.util.zip.DataFormatException;

/**
 * Turns the bytes of a token into printable text (Base64) and back.
 */
public final class TextCodec
{
    private TextCodec()
    {
    }

    /**
     * Encodes bytes as Base64 text.
     *
     * @param data the bytes to encode
     * @return the encoded text, as ASCII bytes
     */
    public static byte[] encode(final byte[] data)
    {
        return Base64.getEncoder().encode(data);
    }

    /**
     * Decodes Base64 text.
     *
     * @param text the encoded text
     * @return the decoded bytes
     * @throws DataFormatException if the text is not Base64
     */
    public static byte[] decode(final String text) throws DataFormatException
    {
        // Unlike Decoder's MIME decoder, the basic decoder refuses line breaks and any other
        // character outside the alphabet, so wrapped text fails here.
        try
        {
            return Base64.getDecoder().decode(text);
        }
        catch (final IllegalArgumentException ex)
        {
            throw new DataFormatException(ex.getMessage());
        }
    }
}
