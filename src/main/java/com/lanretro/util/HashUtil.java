/*
 * Wraps Arrays.hashCode so that a hash over several fields takes a single call.
 */
package com.lanretro.util;

import java.util.Arrays;

/**
 * Combines the hash codes of several values; null values are allowed.
 */
public final class HashUtil {

	private HashUtil() {
	}

	public static int hash(Object... values) {
		// Starts at 1 and computes 31*h + hash for each element: hash("a") is 31 + 97 = 128, and a
		// null element adds 0.
		return Arrays.hashCode(values);
	}

	public static int hashOf(Object... values) {
		return hash(values);
	}
}
