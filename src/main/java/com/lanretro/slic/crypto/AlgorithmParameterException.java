/*
 * Unchecked and message-only, so callers of the codec may let it propagate without a throws
 * clause.
 */
package com.lanretro.slic.crypto;

/**
 * Thrown by {@link SecureTokenCodec} when the cipher refuses its parameters.
 */
public class AlgorithmParameterException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public AlgorithmParameterException(final String message)
    {
        super(message);
    }
}
