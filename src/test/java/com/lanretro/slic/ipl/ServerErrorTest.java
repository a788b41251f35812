/*
 * Checks how server error codes, converted by ErrorCodes.toStatusCode, are sorted into general,
 * fulfillment and user-input errors, and how a user-input fulfillment error resolves its code into
 * a typed field error. It also checks that ErrorCollector merges the errors of several collectors,
 * joining the serial sets of errors that are otherwise equal. Finally it checks how a
 * UserInputFulfillmentError describes and compares itself.
 */
package com.lanretro.slic.ipl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The server's error codes, mapped as ServerResponseParser maps them, and the collection of the errors.
 */
public class ServerErrorTest {

	private static Set<String> serials(String... serials) {
		return new HashSet<String>(Arrays.asList(serials));
	}

	/**
	 * First asserts that the converted code is neither a general nor a fulfillment code, then
	 * builds an error for serial S1 and reads its typed error. A NoSuchFieldException from
	 * getUserInputError passes straight to the caller.
	 */
	private static UserInputError userInputErrorOf(int serverCode) throws NoSuchFieldException {
		int code = ErrorCodes.toStatusCode(serverCode);
		assertFalse(GeneralError.isGeneralErrorCode(code) || FulfillmentError.isFulfillmentErrorCode(code));
		return new UserInputFulfillmentError(serials("S1"), code, Integer.toString(serverCode), "m", "d")
				.getUserInputError();
	}

	@Test
	public void mapsUserInputCodesToTypedErrors() throws NoSuchFieldException {
		// Each line pairs a server code with the field error and reason the mapping must produce.
		assertEquals(new CompanyNameError(CompanyNameError.Reason.FIELD_IS_MANDATORY), userInputErrorOf(6120011));
		assertEquals(new CompanyNameError(CompanyNameError.Reason.ALL_DIGITS), userInputErrorOf(6120005));
		assertEquals(new CityError(CityError.Reason.MAX_SIZE_EXCEEDED), userInputErrorOf(6120033));
		assertEquals(new CountryError(CountryError.Reason.MAX_SIZE_EXCEEDED), userInputErrorOf(6120034));
		assertEquals(new PostalCodeError(PostalCodeError.Reason.DOUBLE_BYTE_CHAR), userInputErrorOf(6120050));
		assertEquals(new StateOrProvinceError(StateOrProvinceError.Reason.FIELD_IS_MANDATORY), userInputErrorOf(6120006));
		assertEquals(new StreetAddressError(StreetAddressError.Reason.MAX_SIZE_EXCEEDED), userInputErrorOf(6120022));
		assertEquals(new ContactNameError(ContactNameError.Reason.CONTAINS_DIGITS), userInputErrorOf(6120040));
		assertEquals(new EmailAddressError(EmailAddressError.Reason.INVALID_FORMAT), userInputErrorOf(6120065));
		assertEquals(new PhoneNumberError(PhoneNumberError.Reason.INVALID_FORMAT), userInputErrorOf(6120043));
		// the address checker's range maps to the mailing address as a whole
		assertEquals(new MailingAddressError(), userInputErrorOf(3119250));
		assertEquals(new MailingAddressError(), userInputErrorOf(3124999));
	}

	@Test
	public void refusesCodesWithoutATypedError() {
		// a reason the client doesn't name, a reason of a field that has none such, an unknown code
		for (int serverCode : new int[] { 6120057, 3125429, 6120017, 42 }) {
			// fail runs only when no exception is thrown; its AssertionError is not caught here,
			// so the test fails, while an expected NoSuchFieldException is swallowed and the loop
			// moves on.
			try {
				userInputErrorOf(serverCode);
				fail(Integer.toString(serverCode));
			} catch (NoSuchFieldException expected) {
			}
		}
	}

	@Test
	public void tellsGeneralErrorsFromFulfillmentErrors() {
		// Every code in this list must count as general.
		for (int serverCode : new int[] { 2120012, 2110000, 3110001, 1110001, 2120031 }) {
			assertTrue(GeneralError.isGeneralErrorCode(ErrorCodes.toStatusCode(serverCode)));
		}
		// These codes must count as fulfillment codes and never also as general ones.
		for (int serverCode : new int[] { 5110001, 5110003, 2120029 }) {
			int code = ErrorCodes.toStatusCode(serverCode);
			assertTrue(FulfillmentError.isFulfillmentErrorCode(code));
			assertFalse(GeneralError.isGeneralErrorCode(code));
		}
	}

	@Test
	public void collectsTheSerialsOfOneErrorTogether() {
		// Each collector is given the serials it covers, and errors are added through the
		// collection returned by getErrors.
		ErrorCollector first = new ErrorCollector(serials("S1"));
		first.getErrors().add(new FulfillmentError(serials("S1"), 1, "5110001", "m", "d"));
		ErrorCollector second = new ErrorCollector(serials("S2", "S3"));
		second.getErrors().add(new FulfillmentError(serials("S2"), 1, "5110001", "m", "d"));
		second.getErrors().add(new FulfillmentError(serials("S3"), 2, "5110002", "m", "d"));

		// The no-argument collector starts empty and receives everything through addAll.
		ErrorCollector all = new ErrorCollector();
		all.addAll(first);
		all.addAll(second);

		// The two errors with code 1 and the same texts merge into one covering S1 and S2, while
		// S3's code-2 error stays separate; a HashSet is used because result order is not
		// specified.
		Set<FulfillmentError> expected = new HashSet<FulfillmentError>(Arrays.asList(
				new FulfillmentError(serials("S1", "S2"), 1, "5110001", "m", "d"),
				new FulfillmentError(serials("S3"), 2, "5110002", "m", "d")));
		assertEquals(expected, new HashSet<FulfillmentError>(all.getErrors()));
	}

	@Test
	public void describesAUserInputErrorOfTheServer() throws NoSuchFieldException {
		UserInputFulfillmentError error = new UserInputFulfillmentError(serials("S1"), ErrorCodes.toStatusCode(6120010),
				"6120010", "m", "d");
		String text = error.toString();
		// The text starts with the class name, then the typed error, each followed by ", ".
		assertTrue(text, text.startsWith("UserInputFulfillmentError, " + error.getUserInputError() + ", "));
		assertTrue(text, text.contains("6120010") && text.contains("S1"));
		// The two objects differ only in their status code, so this equality and the inequality
		// below show that 6120010 converts to 2000.
		assertEquals(error, new UserInputFulfillmentError(serials("S1"), 2000, "6120010", "m", "d"));
		assertFalse(error.equals(new UserInputFulfillmentError(serials("S1"), 2001, "6120010", "m", "d")));
	}
}
