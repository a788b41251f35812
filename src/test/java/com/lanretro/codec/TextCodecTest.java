/*
 * Checks that TextCodec's encode and decode round-trip bytes, that Decoder reads the same text,
 * and that malformed input raises DataFormatException.
 */
package com.lanretro.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.util.zip.DataFormatException;

import org.junit.Test;

public class TextCodecTest
{
    @Test
    public void tokensRoundTripAndMalformedTextIsRefused() throws Exception
    {
        // Covers zero, the signed extremes -128 and 127, and -1, so mishandled signs show up in
        // either direction.
        final byte[] token = { 0, -1, 16, 127, -128, 42, 7 };
        assertArrayEquals(token, TextCodec.decode(new String(TextCodec.encode(token))));
        assertArrayEquals(token, Decoder.decode(new String(TextCodec.encode(token))));
        try
        {
            TextCodec.decode("not base64!");
            fail("malformed text was decoded");
        }
        catch (final DataFormatException expected)
        {
        }
    }
}
