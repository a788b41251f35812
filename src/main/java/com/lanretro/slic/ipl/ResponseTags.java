/*
 * Holder of element name constants that are read when an error is parsed from a response; its
 * private constructor prevents instances.
 */
package com.lanretro.slic.ipl;

/**
 * Element names within an error of a response. Blank placeholders: the protocol's names are not part of this source.
 */
final class ResponseTags {

	static final String ERROR_CODE = "";
	static final String ERROR_DETAILS = "";
	static final String ERROR_MESSAGE = "";
	static final String ITEM = "";

	private ResponseTags() {
	}
}
