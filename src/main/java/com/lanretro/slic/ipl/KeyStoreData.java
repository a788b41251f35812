/*
 * Holds two static constants only; the private constructor keeps the class from being
 * instantiated.
 */
package com.lanretro.slic.ipl;

/**
 * The client's key store (Base64) and its password. Blank placeholders: the store is not part of this source.
 */
final class KeyStoreData {
	static final String ENCODED = "";
	static final String PASSWORD = "";

	private KeyStoreData() {
	}
}
