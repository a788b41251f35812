/*
 * Reports a serial number error with one Reason, either FIELD_IS_MANDATORY or INVALID_FORMAT;
 * fromCode maps a status code's reason part through reasonOf.
 */
package com.lanretro.slic.ipl;

/**
 * An error of the serial number input.
 */
public class SerialNumberError extends UserInputError {

	/**
	 * fromCode takes the reason part of the status codes that ErrorCodes gives.
	 */
	public enum Reason {
		FIELD_IS_MANDATORY, INVALID_FORMAT;

		static Reason fromCode(int code) throws NoSuchFieldException {
			return reasonOf(Reason.class, code);
		}
	}

	private final Reason reason;

	public SerialNumberError(Reason reason) {
		this.reason = reason;
	}
	@Override
	public Reason getReason() {
		return reason;
	}
}
