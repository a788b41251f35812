/*
 * Gives one null-safe equality test and the ", " separator that the toString texts share.
 */
package com.lanretro.util;

/**
 * Null-safe comparison and the separator of toString texts.
 */
public final class ObjectUtil {

	public static final String SEPARATOR = ", ";

	private ObjectUtil() {
	}

	public static boolean nullSafeEquals(Object a, Object b) {
		// null equals only null; otherwise a.equals(b) decides.
		return null == a ? null == b : a.equals(b);
	}
}
