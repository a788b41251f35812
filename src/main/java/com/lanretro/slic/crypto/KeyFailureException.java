/*
 * Unchecked, and carries only a message with no cause attached.
 */
package com.lanretro.slic.crypto;

/**
 * Thrown by {@link SecureTokenCodec} when a key is refused.
 */
public class KeyFailureException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public KeyFailureException(final String message)
    {
        super(message);
    }
}
