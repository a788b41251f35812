/*
 * An unchecked, message-only exception; callers are not forced to catch it.
 */
package com.lanretro.slic.crypto;

/**
 * Thrown by {@link SecureTokenCodec} when data does not fit the cipher's block size.
 */
public class BlockSizeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public BlockSizeException(final String message)
    {
        super(message);
    }
}
