/*
 * Describes an error that the server reports for a set of serial numbers. Every field except the
 * serial number set is final, and setSerialNumbers can replace that set later. matches compares
 * everything except the serials, and equals adds the class check and the serial set on top of it.
 */
package com.lanretro.slic.ipl;

import java.util.Set;

import com.lanretro.util.HashUtil;
import com.lanretro.util.ObjectUtil;
import com.lanretro.util.TextUtil;

/**
 * An error that the server reports for some serial numbers of a request.
 */
public class FulfillmentError implements DownloadError {

	private Set<String> serialNumbers;
	private final int errorCode;
	private final String type;
	private final String reason;
	private final String productId;

	/**
	 * An error whose code maps to no status code: its error code is -1.
	 */
	FulfillmentError(Set<String> serialNumbers, String type, String reason, String productId) {
		this(serialNumbers, -1, type, reason, productId);
	}

	FulfillmentError(Set<String> serialNumbers, int errorCode, String type, String reason, String productId) {
		this.serialNumbers = serialNumbers;
		this.errorCode = errorCode;
		this.type = type;
		this.reason = reason;
		this.productId = productId;
	}

	public String getReason() {
		return reason;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public Set<String> getSerialNumbers() {
		return serialNumbers;
	}

	/**
	 * hashCode and equals both read serialNumbers, so replacing the set while the error sits in a
	 * hash-based collection leaves it filed under a stale hash.
	 */
	void setSerialNumbers(Set<String> serialNumbers) {
		this.serialNumbers = serialNumbers;
	}

	public String getType() {
		return type;
	}

	/**
	 * Whether the other error is the same error, whatever serial numbers it is for.
	 */
	boolean matches(FulfillmentError by) {
		return null != by && errorCode == by.errorCode && ObjectUtil.nullSafeEquals(type, by.type)
				&& ObjectUtil.nullSafeEquals(reason, by.reason) && ObjectUtil.nullSafeEquals(productId, by.productId);
	}

	@Override
	public boolean equals(Object obj) {
		// Both casts come after the class check, so they cannot fail, and the serial sets are
		// compared only once matches has succeeded.
		return null != obj && getClass().equals(obj.getClass()) && matches((FulfillmentError) obj)
				&& ObjectUtil.nullSafeEquals(serialNumbers, ((FulfillmentError) obj).serialNumbers);
	}

	@Override
	public int hashCode() {
		// productId is left out of the hash; this is allowed because equals compares more fields
		// than the hash uses, never fewer.
		return HashUtil.hash(reason, errorCode, serialNumbers, type);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + TextUtil.SEPARATOR + errorCode + TextUtil.SEPARATOR + type
				+ TextUtil.SEPARATOR + reason + TextUtil.SEPARATOR + productId + TextUtil.SEPARATOR + serialNumbers;
	}

	/**
	 * The server's errors for serial numbers that no user input caused: the status codes of ProtocolConstants'
	 * server states.
	 */
	static boolean isFulfillmentErrorCode(int code) {
		// The lower bound is exclusive and the upper bound inclusive: STATE_NONE itself is not a
		// fulfillment error code, but STATE_UNKNOWN is.
		return ProtocolConstants.STATE_NONE < code && code <= ProtocolConstants.STATE_UNKNOWN;
	}
}
