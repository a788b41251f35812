/*
 * Reports a contact name error with its Reason and, optionally, whose input it was (InfoType) and
 * which part of the name failed (NameType).
 */
package com.lanretro.slic.ipl;

/**
 * An error of the contact name input.
 */
public class ContactNameError extends MultiInfoTypeError {

	/**
	 * fromCode takes the reason part of the status codes that ErrorCodes gives.
	 */
	public enum Reason {
		FIELD_IS_MANDATORY, MAX_SIZE_EXCEEDED, DOUBLE_BYTE_CHAR, CONTAINS_DIGITS;

		static Reason fromCode(int code) throws NoSuchFieldException {
			return reasonOf(Reason.class, code);
		}
	}

	private final Reason reason;

	public enum NameType {
		FIRST, LAST
	}

	private final NameType nameType;

	/**
	 * With only a reason, infoType and nameType are both null, so the owner and the name part stay
	 * unknown.
	 */
	public ContactNameError(Reason reason) {
		this(null, null, reason);
	}

	public ContactNameError(InfoType infoType, NameType nameType, Reason reason) {
		super(infoType);
		this.nameType = nameType;
		this.reason = reason;
	}

	@Override
	public Reason getReason() {
		return reason;
	}
}
