/*
 * Unchecked exception that holds only a message, so callers of the codec need not catch or declare
 * it.
 */
package com.lanretro.slic.crypto;

/**
 * Thrown by {@link SecureTokenCodec} when a signature check fails to run.
 */
public class SignatureFailureException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public SignatureFailureException(final String message)
    {
        super(message);
    }
}
