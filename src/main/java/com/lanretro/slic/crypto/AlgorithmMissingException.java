/*
 * An unchecked exception that carries only a message, so callers of the codec need not declare it.
 */
package com.lanretro.slic.crypto;

/**
 * Thrown by {@link SecureTokenCodec} when an algorithm that it needs is not available.
 */
public class AlgorithmMissingException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public AlgorithmMissingException(final String message)
    {
        super(message);
    }
}
