/*
 * Base for input errors on fields that both the company and the technical contact have; subclasses
 * pass the owner up, or null when it is unknown.
 */
package com.lanretro.slic.ipl;

/**
 * An error of input that the technical contact and the company both give.
 */
public abstract class MultiInfoTypeError extends UserInputError {

	public enum InfoType {
		TECHNICAL_CONTACT, COMPANY
	}

	/**
	 * Whose input it is; null where the validator doesn't know.
	 */
	private final InfoType infoType;

	protected MultiInfoTypeError(InfoType infoType) {
		this.infoType = infoType;
	}
}
