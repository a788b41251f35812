/*
 * Reports an email address error with one Reason and, through MultiInfoTypeError, whose address it
 * was; fromCode maps a status code's reason part through reasonOf.
 */
package com.lanretro.slic.ipl;

/**
 * An error of the email address input.
 */
public class EmailAddressError extends MultiInfoTypeError {

	/**
	 * fromCode takes the reason part of the status codes that ErrorCodes gives.
	 */
	public enum Reason {
		FIELD_IS_MANDATORY, MAX_SIZE_EXCEEDED, DOUBLE_BYTE_CHAR, INVALID_FORMAT;

		static Reason fromCode(int code) throws NoSuchFieldException {
			return reasonOf(Reason.class, code);
		}
	}

	private final Reason reason;

	/**
	 * Without an owner, the info type passed up is null.
	 */
	public EmailAddressError(Reason reason) {
		this(null, reason);
	}

	public EmailAddressError(InfoType infoType, Reason reason) {
		super(infoType);
		this.reason = reason;
	}
	@Override
	public Reason getReason() {
		return reason;
	}
}
