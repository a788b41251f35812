/*
 * String-typed front to ObjectUtil: both the separator and isEqual delegate to it, so the rules
 * stay identical.
 */
package com.lanretro.util;

/**
 * Null-safe string comparison and the separator of toString texts.
 */
public final class StringUtil {

	public static final String SEPARATOR = ObjectUtil.SEPARATOR;

	private StringUtil() {
	}

	public static boolean isEqual(String a, String b) {
		return ObjectUtil.nullSafeEquals(a, b);
	}
}
