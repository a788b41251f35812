/*
 * Holds a check bitmask unchanged; nothing here limits its range, so a value above 63 is kept as
 * given.
 */
package com.lanretro.slic;

/**
 * The checks that a checkout or a validation makes, as the bits of a value from 0 to 63:
 * 1 end date, 2 start date, 4 host ID, 8 version, 0x10 signature, 0x20 feature name.
 */
final class CheckoutOptions
{
    private final int option;

    CheckoutOptions(final int option)
    {
        this.option = option;
    }

    int getOption()
    {
        return option;
    }
}
