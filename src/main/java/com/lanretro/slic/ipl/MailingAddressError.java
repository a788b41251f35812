/*
 * Reports an error of the mailing address that has no reason: getReason always returns null,
 * unlike the other input errors.
 */
package com.lanretro.slic.ipl;

/**
 * An error of the mailing address as a whole; it has no reason.
 */
public class MailingAddressError extends UserInputError {

	/**
	 * Flow flags; ErrorCodes, ResponseParser and ServerResponseParser take other paths when they are non-zero.
	 */
	static int branchFlag;
	static int controlFlag;

	@Override
	public Enum<?> getReason() {
		return null;
	}
}
