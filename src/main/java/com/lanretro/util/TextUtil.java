/*
 * Re-exports ObjectUtil's separator so text-building code can use one name.
 */
package com.lanretro.util;

/**
 * Separator of toString texts.
 */
public final class TextUtil {

	public static final String SEPARATOR = ObjectUtil.SEPARATOR;

	private TextUtil() {
	}
}
