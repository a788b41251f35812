/*
 * Checks InputValidator's field validators, which return null for acceptable input and otherwise a
 * typed error that carries a reason. The tests are grouped by reason: accepted values, missing
 * mandatory fields, length limits, characters beyond a single byte, and digits in names. Each
 * length limit is pinned by its first refused length, and where shown also by its longest accepted
 * length. Expected errors are compared with assertEquals, so the error classes must compare by
 * reason.
 */
package com.lanretro.slic.ipl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class InputValidatorTest {

	/**
	 * Repeats "a", a single-byte letter that is not a digit, so that only the length can trip a
	 * rule; String.repeat needs Java 11 or later.
	 */
	private static String text(int length) {
		return "a".repeat(length);
	}

	@Test
	public void acceptsACustomersRecord() {
		assertNull(InputValidator.validateAddressLine("1 Main St", 1));
		assertNull(InputValidator.validateAddressLine(null, 2));
		assertNull(InputValidator.validateAddressLine("", 3));
		// Accented letters such as U+00C9 and U+00E9 pass, unlike the CJK characters refused
		// later.
		assertNull(InputValidator.validateCity("Saint-\u00c9tienne"));
		assertNull(InputValidator.validateCountry("France"));
		assertNull(InputValidator.validateStateOrProvince("Loire", "France"));
		assertNull(InputValidator.validatePostalCode("42000"));
		// A postal code may be absent.
		assertNull(InputValidator.validatePostalCode(null));
		// A company name may contain digits as long as it is not all digits, in contrast with the
		// ALL_DIGITS case later.
		assertNull(InputValidator.validateCompanyName("3M Company"));
		assertNull(InputValidator.validateName("Ren\u00e9e"));
	}

	@Test
	public void refusesMissingMandatoryInput() {
		assertEquals(new StreetAddressError(StreetAddressError.Reason.FIELD_IS_MANDATORY),
				InputValidator.validateAddressLine("", 1));
		assertEquals(new CityError(CityError.Reason.FIELD_IS_MANDATORY), InputValidator.validateCity(null));
		assertEquals(new CountryError(CountryError.Reason.FIELD_IS_MANDATORY), InputValidator.validateCountry(""));
		assertEquals(new EmailAddressError(EmailAddressError.Reason.FIELD_IS_MANDATORY),
				InputValidator.validateEmailAddress(null));
		assertEquals(new CompanyNameError(CompanyNameError.Reason.FIELD_IS_MANDATORY),
				InputValidator.validateCompanyName(""));
		assertEquals(new ContactNameError(ContactNameError.Reason.FIELD_IS_MANDATORY), InputValidator.validateName(null));
		assertEquals(new PhoneNumberError(PhoneNumberError.Reason.FIELD_IS_MANDATORY),
				InputValidator.validatePhoneNumber(""));
		assertEquals(new SerialNumberError(SerialNumberError.Reason.FIELD_IS_MANDATORY),
				InputValidator.validateSerialNumber(null));
	}

	@Test
	public void refusesInputOverItsMaximumLength() {
		assertNull(InputValidator.validateAddressLine(text(240), 2));
		assertEquals(new StreetAddressError(StreetAddressError.Reason.MAX_SIZE_EXCEEDED),
				InputValidator.validateAddressLine(text(241), 2));
		// The city accepts 60 characters and refuses 61; country, state and postal code are
		// refused at 61 as well.
		assertNull(InputValidator.validateCity(text(60)));
		assertEquals(new CityError(CityError.Reason.MAX_SIZE_EXCEEDED), InputValidator.validateCity(text(61)));
		assertEquals(new CountryError(CountryError.Reason.MAX_SIZE_EXCEEDED), InputValidator.validateCountry(text(61)));
		assertEquals(new StateOrProvinceError(StateOrProvinceError.Reason.MAX_SIZE_EXCEEDED),
				InputValidator.validateStateOrProvince(text(61), "France"));
		assertEquals(new PostalCodeError(PostalCodeError.Reason.MAX_SIZE_EXCEEDED),
				InputValidator.validatePostalCode(text(61)));
		// Email, company name and contact name are refused at 51 characters.
		assertEquals(new EmailAddressError(EmailAddressError.Reason.MAX_SIZE_EXCEEDED),
				InputValidator.validateEmailAddress(text(51)));
		assertEquals(new CompanyNameError(CompanyNameError.Reason.MAX_SIZE_EXCEEDED),
				InputValidator.validateCompanyName(text(51)));
		assertEquals(new ContactNameError(ContactNameError.Reason.MAX_SIZE_EXCEEDED),
				InputValidator.validateName(text(51)));
		// The phone number is built from digits so that a format check cannot fire before the
		// length check; it is refused at 41.
		assertEquals(new PhoneNumberError(PhoneNumberError.Reason.MAX_SIZE_EXCEEDED),
				InputValidator.validatePhoneNumber("1".repeat(41)));
	}

	@Test
	public void refusesCharactersBeyondASingleByte() {
		// Two CJK characters, each beyond a single byte.
		String wide = "\u6771\u4eac";
		assertEquals(new StreetAddressError(StreetAddressError.Reason.DOUBLE_BYTE_CHAR),
				InputValidator.validateAddressLine(wide, 1));
		assertEquals(new CityError(CityError.Reason.DOUBLE_BYTE_CHAR), InputValidator.validateCity(wide));
		assertEquals(new StateOrProvinceError(StateOrProvinceError.Reason.DOUBLE_BYTE_CHAR),
				InputValidator.validateStateOrProvince(wide, "Japan"));
		assertEquals(new PostalCodeError(PostalCodeError.Reason.DOUBLE_BYTE_CHAR), InputValidator.validatePostalCode(wide));
		// Wide characters in the local part give DOUBLE_BYTE_CHAR rather than a format error.
		assertEquals(new EmailAddressError(EmailAddressError.Reason.DOUBLE_BYTE_CHAR),
				InputValidator.validateEmailAddress(wide + "@example.com"));
		assertEquals(new CompanyNameError(CompanyNameError.Reason.DOUBLE_BYTE_CHAR),
				InputValidator.validateCompanyName(wide));
		assertEquals(new ContactNameError(ContactNameError.Reason.DOUBLE_BYTE_CHAR), InputValidator.validateName(wide));
	}

	@Test
	public void refusesDigitsWhereNamesAreExpected() {
		assertEquals(new CompanyNameError(CompanyNameError.Reason.ALL_DIGITS), InputValidator.validateCompanyName("1234"));
		// A contact name is refused for any digit at all, unlike a company name.
		assertEquals(new ContactNameError(ContactNameError.Reason.CONTAINS_DIGITS), InputValidator.validateName("Jo3"));
		// digits are looked for before the length
		assertEquals(new ContactNameError(ContactNameError.Reason.CONTAINS_DIGITS),
				InputValidator.validateName(text(50) + "1"));
	}
}
