/*
 * Reports a country error with one Reason, either FIELD_IS_MANDATORY or MAX_SIZE_EXCEEDED;
 * fromCode maps a status code's reason part to one of them through reasonOf.
 */
package com.lanretro.slic.ipl;

/**
 * An error of the country input.
 */
public class CountryError extends UserInputError {

	/**
	 * fromCode takes the reason part of the status codes that ErrorCodes gives.
	 */
	public enum Reason {
		FIELD_IS_MANDATORY, MAX_SIZE_EXCEEDED;

		static Reason fromCode(int code) throws NoSuchFieldException {
			return reasonOf(Reason.class, code);
		}
	}

	private final Reason reason;

	public CountryError(Reason reason) {
		this.reason = reason;
	}
	@Override
	public Reason getReason() {
		return reason;
	}
}
