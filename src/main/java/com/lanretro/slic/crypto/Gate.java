/*
 * A single static counter, starting at 0, shared by every user of this class in its class loader.
 */
package com.lanretro.slic.crypto;

/**
 * The flow flag that {@link SecureTokenCodec} reads: 0 is its normal flow.
 */
final class Gate
{
    static int passes = 0;

    private Gate()
    {
    }
}
