/*
 * Unchecked exception with a message only, so a failed write surfaces without a checked throws
 * clause.
 */
package com.lanretro.slic.crypto;

/**
 * Thrown by {@link SecureTokenCodec} when writing to a byte stream fails.
 */
public class StreamFailureException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public StreamFailureException(final String message)
    {
        super(message);
    }
}
