package com.lanretro.slic.ipl;

/**
 * The client's trust store (Base64) and its password. Blank placeholders: the store is not part of this source.
 */
final class TrustStoreData {
	static final String ENCODED = "";
	static final String PASSWORD = "";

	private TrustStoreData() {
	}
}
