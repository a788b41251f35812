/*
 * Reports a street address error with one Reason and the address line it concerns; fromCode maps a
 * status code's reason part through reasonOf.
 */
package com.lanretro.slic.ipl;

/**
 * An error of the street address input.
 */
public class StreetAddressError extends UserInputError {

	/**
	 * fromCode takes the reason part of the status codes that ErrorCodes gives.
	 */
	public enum Reason {
		FIELD_IS_MANDATORY, MAX_SIZE_EXCEEDED, DOUBLE_BYTE_CHAR;

		static Reason fromCode(int code) throws NoSuchFieldException {
			return reasonOf(Reason.class, code);
		}
	}

	private final Reason reason;

	/**
	 * The address line (1 to 3) of the error; 0 for the street address as a whole.
	 */
	private final int line;

	/**
	 * With no line given, the line is 0, which means the street address as a whole.
	 */
	public StreetAddressError(Reason reason) {
		this(0, reason);
	}

	public StreetAddressError(int line, Reason reason) {
		this.line = line;
		this.reason = reason;
	}

	@Override
	public Reason getReason() {
		return reason;
	}
}
