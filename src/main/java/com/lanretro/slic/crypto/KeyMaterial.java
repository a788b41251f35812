/*
 * Supplies the codec's keys and salts as arrays built anew on each call, so a caller that changes
 * one cannot change what other callers get. publicKeys always returns an empty array, and
 * saltStrings always returns exactly one entry.
 */
package com.lanretro.slic.crypto;

import java.security.PublicKey;

/**
 * The key material of {@link SecureTokenCodec}. No vendor key ships and none is made: there
 * is no public key, so every signature check refuses. The salt is a hidden string whose
 * masked data is absent: a blank placeholder.
 */
final class KeyMaterial
{
    private KeyMaterial()
    {
    }

    /**
     * @return the public keys, one for each signature verifier: none
     */
    static PublicKey[] publicKeys()
    {
        return new PublicKey[0];
    }

    /**
     * @return the salts, one for each key derived from a passphrase
     */
    static String[] saltStrings()
    {
        return new String[] { "" };
    }
}
