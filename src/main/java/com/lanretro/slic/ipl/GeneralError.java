/*
 * Checked exception that also counts as a DownloadError. A non-null reason marks a failure on the
 * client, connection or response side. The constructor for server codes leaves the reason null and
 * keeps the server's fields only in the message.
 */
package com.lanretro.slic.ipl;

import com.lanretro.util.TextUtil;

/**
 * An error that fails a whole request: a fault of the client, of the connection or of the response, or an error
 * that the server reports for the whole request.
 */
public class GeneralError extends Exception implements DownloadError {

	private static final long serialVersionUID = 1L;

	public enum Reason {
		INTERNAL_ERROR, INVALID_REQUEST, SERVER_COMMUNICATION_FAILURE, SERVER_CONNECTION_FAILURE, SERVER_RESPONSE_INVALID
	}

	/**
	 * The reason; null for an error that the server reports.
	 */
	private final Reason reason;

	public GeneralError(Reason reason, Throwable cause) {
		super(cause);
		this.reason = reason;
	}

	public GeneralError(Reason reason, String message) {
		super(message);
		this.reason = reason;
	}

	/**
	 * An error that the server reports for the whole request.
	 * 
	 * @param code
	 *            the status code that ErrorCodes gives the server's code
	 * @param codeText
	 *            the server's code
	 */
	public GeneralError(int code, String codeText, String message, String details) {
		// Joins the parts with ", ": code 12, codeText "X", message "m" and details "d" give "12,
		// X, m, d"; a null part appears as "null".
		super(code + TextUtil.SEPARATOR + codeText + TextUtil.SEPARATOR + message + TextUtil.SEPARATOR + details);
		this.reason = null;
	}

	public Reason getReason() {
		return reason;
	}

	/**
	 * The server's errors for a whole request: the status codes of ProtocolConstants' server error codes.
	 */
	static boolean isGeneralErrorCode(int code) {
		// Both bounds are inclusive, unlike the exclusive lower bound of isFulfillmentErrorCode.
		return ProtocolConstants.ERROR_BASE <= code && code <= ProtocolConstants.ERROR_UNKNOWN;
	}
}
