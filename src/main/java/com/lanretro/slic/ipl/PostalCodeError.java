/*
 * Reports a postal code error with one Reason; unlike most inputs, its reasons leave out
 * FIELD_IS_MANDATORY, and fromCode maps codes through reasonOf.
 */
package com.lanretro.slic.ipl;

/**
 * An error of the postal code input.
 */
public class PostalCodeError extends UserInputError {

	/**
	 * fromCode takes the reason part of the status codes that ErrorCodes gives.
	 */
	public enum Reason {
		MAX_SIZE_EXCEEDED, DOUBLE_BYTE_CHAR;

		static Reason fromCode(int code) throws NoSuchFieldException {
			return reasonOf(Reason.class, code);
		}
	}

	private final Reason reason;

	public PostalCodeError(Reason reason) {
		this.reason = reason;
	}
	@Override
	public Reason getReason() {
		return reason;
	}
}
