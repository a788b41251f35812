package com.lanretro.slic.ipl;

import java.util.regex.Pattern;

/**
 * Input validator utility.
 */
public final class InputValidator
{
	/**
	 * String table used by the validators.
	 */
	private static final String[] STRINGS;

	static
	{
		final String[] decoded = new String[7];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = ')';
		int position = -1;
		boolean secondPart = false;
		if (0 == length)
		{
			// no data: nothing is decoded and every entry stays blank
			java.util.Arrays.fill(decoded, "");
		}
		else
		while (true)
		{
			position++;
			decoded[count++] = decode(encoded.substring(position, position + chunkLength));
			position += chunkLength;
			if (position < length)
			{
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			// the table is stored in two parts
			encoded = "";
			length = encoded.length();
			chunkLength = 'N';
			position = -1;
			secondPart = true;
		}
		STRINGS = decoded;
	}

	/**
	 * Max street address length
	 */
	private static final int MAX_STREET_ADDRESS_LENGTH = 240;
	/**
	 * Max city length
	 */
	private static final int MAX_CITY_LENGTH = 60;
	/**
	 * Max email address length.
	 */
	private static final int MAX_EMAIL_ADDRESS_LENGTH = 50;
	/**
	 * Label from the string table; not referenced by the validators.
	 */
	private static final String fallbackLabel = STRINGS[4];
	/**
	 * Label from the string table; not referenced by the validators.
	 */
	private static final String defaultLabel = STRINGS[6];
	/**
	 * Max country length
	 */
	private static final int MAX_COUNTRY_LENGTH = 60;
	/**
	 * Max company name length
	 */
	private static final int MAX_COMPANY_NAME_LENGTH = 50;
	/**
	 * Max contact name for first name middle name and last name
	 */
	private static final int MAX_CONTACT_NAME_LENGTH = 50;
	/**
	 * Max phone number
	 */
	private static final int MAX_PHONE_NUMBER_LENGTH = 40;
	/**
	 * Max state or province length
	 */
	private static final int MAX_STATE_OR_PROVINCE_LENGTH = 60;
	/**
	 * Max postal code length
	 */
	private static final int MAX_POSTAL_CODE_LENGTH = 60;
	/**
	 * Pattern for master validation of email address.
	 */
	private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(STRINGS[0]);
	/**
	 * Private constructor for utility class. 
	 */
	private InputValidator(){}

	/**
	 * Decodes one entry of the string table.
	 * @param chunk encoded entry
	 * @return decoded, interned string
	 */
	private static String decode(final String chunk)
	{
		final char[] chars = chunk.toCharArray();
		int index = 0;
		do
		{
			final int key;
			switch (index % 7)
			{
				case 0:
					key = 79;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 83;
					break;
				case 4:
					key = 32;
					break;
				case 5:
					key = 72;
					break;
				default:
					key = 15;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Util method for finding a number. 
	 * @param text String to validate over
	 * @return boolean <code>true</code> if the text contains a digit.
	 */
	private static boolean containsDigit(final String text)
	{
		final int len = text.length();
		for (int i = 0; i < len; i++)
		{
			if (Character.isDigit(text.charAt(i)))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean isAllDigits(final String text)
	{
		final int len = text.length();

		for (int i = 0; i < len; ++i)
		{
			if (!Character.isDigit(text.charAt(i)))
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * Util method for validating basic null or empty string.
	 * @param field Field to test 
	 * @return boolean <code>true</code> if not null or empty string.
	 */
	private static boolean isPresent(final String field)
	{
		return null != field && 0 != field.length();
	}
	/**
	 * Util method for double byte characters. 
	 * @param s String to validate
	 * @return <code>true</code> if only contains single byte unicode value.
	 */
	private static boolean isSingleByteOnly(final String s)
	{
		for (final char c : s.toCharArray()) 
		{
			if (c > MAX_BYTE_VALUE) 
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * Handles the state legitimacy.
	 * @param state String value of state or province
	 * @param country Country code
	 * @return boolean <code>true</code> if the state is legitimate.
	 */
	private static boolean isStateValid(final String state, final String country)
	{
		if(null == state  || 0 == state.length())
		{
			// an empty state is only rejected for the countries listed in the string table
			return !(STRINGS[3].equalsIgnoreCase(country) || STRINGS[2].equalsIgnoreCase(country));
		}
		return true;
	}
	
	/**
	 * Validate street address.
	 * @param streetAddress string containing the street address
	 * @param line indicates the address line; the value 1 makes the field mandatory.
	 * @return a StreetAddressError object containing the error code and related message when error occurs, null if no error.
	 */
	public static StreetAddressError validateAddressLine(final String streetAddress, final int line)
	{
		if(1 == line && !isPresent(streetAddress))
		{
			return new StreetAddressError(StreetAddressError.Reason.FIELD_IS_MANDATORY);
		}
		
		if ( null != streetAddress )
		{
			if(0 == streetAddress.length())
			{
				return null;
			} 
			else if(MAX_STREET_ADDRESS_LENGTH < streetAddress.length())
			{
				return new StreetAddressError(StreetAddressError.Reason.MAX_SIZE_EXCEEDED);
			} 
			else if (!isSingleByteOnly(streetAddress)) 
			{
				return new StreetAddressError(StreetAddressError.Reason.DOUBLE_BYTE_CHAR);
			}
		}
		return null;
	}

	/**
	 * Validate city.
	 * @param city string containing the city
	 * @return CityError object containing the error code and related message when error occurs, null if no error.
	 */
	public static CityError validateCity(final String city)
	{
		if (!isPresent(city))
		{
			return new CityError(CityError.Reason.FIELD_IS_MANDATORY);
		}
		if (MAX_CITY_LENGTH < city.length())
		{
			return new CityError(CityError.Reason.MAX_SIZE_EXCEEDED);
		}
		if (!isSingleByteOnly(city))
		{
			return new CityError(CityError.Reason.DOUBLE_BYTE_CHAR);
		}
		
		return null;
	}

	/**
	 * Validate country.
	 * @param country string containing the country
	 * @return CountryError object containing the error code and related message when error occurs, null if no error.
	 */
	public static CountryError validateCountry(final String country)
	{
		if ( !isPresent(country) )
		{
			return new CountryError(CountryError.Reason.FIELD_IS_MANDATORY);
		}
		if (MAX_COUNTRY_LENGTH < country.length()) 
		{
			return new CountryError(CountryError.Reason.MAX_SIZE_EXCEEDED);
		}
		return null;
	}

	/**
	 * Validate state or province.
	 * @param stateOrProvince string containing the stateOrProvince
	 * @param country string containing the country
	 * @return StateOrProvinceError object containing the error code and related message when error occurs, null if no error.
	 */
	public static StateOrProvinceError validateStateOrProvince(final String stateOrProvince, final String country)
	{
		if ( !isStateValid(stateOrProvince, country) )
		{
			return new StateOrProvinceError(StateOrProvinceError.Reason.FIELD_IS_MANDATORY);
		}
		if ( null != stateOrProvince )
		{
			if (MAX_STATE_OR_PROVINCE_LENGTH < stateOrProvince.length())
			{
				return new StateOrProvinceError(StateOrProvinceError.Reason.MAX_SIZE_EXCEEDED);
			}
			if (!isSingleByteOnly(stateOrProvince)) 
			{
				return new StateOrProvinceError(StateOrProvinceError.Reason.DOUBLE_BYTE_CHAR);
			}
		}
		return null;
	}

	/**
	 * Validate postal code.
	 * @param postalCode String containing the postal code
	 * @return PostalCodeError object containing the error code and related message when error occurs, null if no error.
	 */
	public static PostalCodeError validatePostalCode(final String postalCode)
	{
		if (null != postalCode) 
		{
			if (MAX_POSTAL_CODE_LENGTH < postalCode.length())
			{
				return new PostalCodeError(PostalCodeError.Reason.MAX_SIZE_EXCEEDED);
			}
			if (!isSingleByteOnly(postalCode)) 
			{
				return new PostalCodeError(PostalCodeError.Reason.DOUBLE_BYTE_CHAR);
			}
		}
		return null;
	}

	/**
	 * Validate email address.
	 * @param emailAddress String containing the email address
	 * @return EmailAddressError object containing the error code related to the specific error, null if no error.
	 */
	public static EmailAddressError validateEmailAddress(final String emailAddress)
	{
		if ( !isPresent(emailAddress) )
		{
			return new EmailAddressError(EmailAddressError.Reason.FIELD_IS_MANDATORY);
		} 

		if ( MAX_EMAIL_ADDRESS_LENGTH < emailAddress.length() ) 
		{
			return new EmailAddressError(EmailAddressError.Reason.MAX_SIZE_EXCEEDED);
		} 
		if ( !isSingleByteOnly(emailAddress) ) 
		{
			return new EmailAddressError(EmailAddressError.Reason.DOUBLE_BYTE_CHAR);
		} 
		if ( !EMAIL_ADDRESS_PATTERN.matcher(emailAddress).matches() )
		{
			return new EmailAddressError(EmailAddressError.Reason.INVALID_FORMAT);
		} 
		return null;
		
	}

	/**
	 * Validate the company name
	 * @param companyName field containing the company name
	 * @return CompanyNameError object containing the error code and related message when error occurs, null if no error.
	 */
	public static CompanyNameError validateCompanyName(final String companyName)
	{
		if (!isPresent(companyName))
		{
			return new CompanyNameError(CompanyNameError.Reason.FIELD_IS_MANDATORY);
		}
		
		if (MAX_COMPANY_NAME_LENGTH < companyName.length())
		{
			return new CompanyNameError(CompanyNameError.Reason.MAX_SIZE_EXCEEDED);
		}

		if (isAllDigits(companyName))
		{
			return new CompanyNameError(CompanyNameError.Reason.ALL_DIGITS);
		}

		if (!isSingleByteOnly(companyName))
		{
			return new CompanyNameError(CompanyNameError.Reason.DOUBLE_BYTE_CHAR);
		}

		return null;
	}
	
	/**
	 * Validate the first name, last name, middle name
	 * @param field containing the firstName, lastName, middleName
	 * @return ContactNameError object containing the error code and related message when error occurs, null if no error.
	 */
	public static ContactNameError validateName(final String field)
	{
		if (!isPresent(field))
		{
			return new ContactNameError(ContactNameError.Reason.FIELD_IS_MANDATORY);
		}
		if (containsDigit(field))
		{
			return new ContactNameError(ContactNameError.Reason.CONTAINS_DIGITS);
		}
		if (!isSingleByteOnly(field))
		{
			return new ContactNameError(ContactNameError.Reason.DOUBLE_BYTE_CHAR);
		}
		if (MAX_CONTACT_NAME_LENGTH < field.length())
		{
			return new ContactNameError(ContactNameError.Reason.MAX_SIZE_EXCEEDED);
		}
		
		return null;
	}

	/**
	 * Validates the phone number string.
	 * @param phoneNumber string containing the phone number
	 * @return PhoneNumberError object containing the error code and related message when error occurs, null if no error.
	 */
	public static PhoneNumberError validatePhoneNumber(final String phoneNumber)
	{
		if ( !isPresent(phoneNumber) )
		{
			return new PhoneNumberError(PhoneNumberError.Reason.FIELD_IS_MANDATORY);
		} 

		if ( MAX_PHONE_NUMBER_LENGTH < phoneNumber.length() ) 
		{
			return new PhoneNumberError(PhoneNumberError.Reason.MAX_SIZE_EXCEEDED);
		}
		
		if (!PHONE_NUMBER_PATTERN.matcher(phoneNumber).matches())
		{
			return new PhoneNumberError(PhoneNumberError.Reason.INVALID_FORMAT);
		}
		return null;		
	}
	
	private static final Pattern PHONE_NUMBER_PATTERN = Pattern.compile(STRINGS[5]);
	
	/**
	 * Serial Number
	 */
	private static final Pattern SERIAL_NUMBER_PATTERN = Pattern.compile(STRINGS[1]);

	/**
	 * Validates Serial Number
	 * @param serialNumber the serial number to be verified
	 * @return null if serial is ok or SerialNumberError otherwise
	 */
	public static SerialNumberError validateSerialNumber(String serialNumber) {
		if(!isPresent(serialNumber)) {
			return new SerialNumberError(SerialNumberError.Reason.FIELD_IS_MANDATORY);
		}
		if (!SERIAL_NUMBER_PATTERN.matcher(serialNumber).matches()) {
			return new SerialNumberError(SerialNumberError.Reason.INVALID_FORMAT);
		}
		return null;
	}
	
	/**
	 * Largest single-byte character value (255).
	 */
	private static final int MAX_BYTE_VALUE = Byte.MAX_VALUE + 128;

}
