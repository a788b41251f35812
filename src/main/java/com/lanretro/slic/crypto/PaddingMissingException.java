/*
 * Unchecked exception that carries only a message, so callers need not declare it when a padding
 * is missing.
 */
package com.lanretro.slic.crypto;

/**
 * Thrown by {@link SecureTokenCodec} when a padding that it needs is not available.
 */
public class PaddingMissingException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public PaddingMissingException(final String message)
    {
        super(message);
    }
}
