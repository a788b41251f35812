/*
 * Wraps a fulfillment error around a user-input error decoded from an integer code. The
 * constructor hands the shared fields to FulfillmentError and then decodes the code with
 * initFromCode, which picks one UserInputError type from the category and a Reason from the
 * remainder. Matching, equality and hashing combine the superclass state with that decoded error.
 * toString splices the decoded error's text into the base text just after its first separator.
 */
package com.lanretro.slic.ipl;

import java.util.Set;

import com.lanretro.util.HashUtil;
import com.lanretro.util.TextUtil;

public class UserInputFulfillmentError extends FulfillmentError
{
	/**
	 * Set by initFromCode during construction, which either assigns it or throws, so
	 * matchesUserInput and equals use it without a null check.
	 */
	private UserInputError userInputError = null ;
	private static final String errorPrefix = "" ;
	
	// ------------------------------------------------------------------------

	UserInputFulfillmentError (
		final Set<String> serialNumbers,
		final int        code,
		final String     type,
		final String     reason,
		final String     productId
	)
		throws NoSuchFieldException
	{
		super (serialNumbers, type, reason, productId) ;
		
		// Runs after super so the base fields exist first; if decoding throws, the object is never
		// built.
		initFromCode (code) ;
	}

	// ------------------------------------------------------------------------

	boolean matchesUserInput (final UserInputFulfillmentError by)
	{
		// Two errors match only when the base errors match and their decoded user-input errors are
		// equal.
		return
			super.matches (by) &&
			userInputError.equals (by.userInputError) ;
	}

	// ------------------------------------------------------------------------
	// NOT public

	// The code's thousands give the error category, the rest the reason
	void initFromCode (final int code) throws NoSuchFieldException
	{
		// For example, code 11003 gives reason 3 and category 11, which builds a
		// StreetAddressError with 1 and reason 3. Java's % keeps the sign, so -1005 gives reason
		// -5 and category -1, which falls to the default branch.
		final int reason = code % 1000 ;
		final int category = (code - reason) / 1000 ;

		// Categories 10 to 13 all build StreetAddressError, with 11 to 13 passing 1 to 3. The 30s
		// build technical-contact errors and the 40s company errors. Category 20 ignores the
		// reason.
		switch (category)
		{
		case 1:
			userInputError = new CompanyNameError (CompanyNameError.Reason.fromCode (reason)) ;
			break ;

		case 2:
			userInputError = new CityError (CityError.Reason.fromCode (reason)) ;
			break ;

		case 3:
			userInputError = new CountryError (CountryError.Reason.fromCode (reason)) ;
			break ;

		case 4:
			userInputError = new PostalCodeError (PostalCodeError.Reason.fromCode (reason)) ;
			break ;

		case 5:
			userInputError = new SerialNumberError (SerialNumberError.Reason.fromCode (reason)) ;
			break ;

		case 6:
			userInputError = new StateOrProvinceError (StateOrProvinceError.Reason.fromCode (reason)) ;
			break ;

		case 10:
			userInputError = new StreetAddressError (StreetAddressError.Reason.fromCode (reason)) ;
			break ;

		case 11:
			userInputError = new StreetAddressError (1, StreetAddressError.Reason.fromCode (reason)) ;
			break ;

		case 12:
			userInputError = new StreetAddressError (2, StreetAddressError.Reason.fromCode (reason)) ;
			break ;
			
		case 13:
			userInputError = new StreetAddressError (3, StreetAddressError.Reason.fromCode (reason)) ;
			break ;
			
		case 20:
			userInputError = new MailingAddressError() ;
			break ;
			
		case 30:
			userInputError = new ContactNameError (
				MultiInfoTypeError.InfoType.TECHNICAL_CONTACT,
				ContactNameError.NameType.FIRST,
				ContactNameError.Reason.fromCode (reason)) ;
			break ;
			
		case 31:
			userInputError = new ContactNameError (
				MultiInfoTypeError.InfoType.TECHNICAL_CONTACT,
				ContactNameError.NameType.LAST,
				ContactNameError.Reason.fromCode (reason)) ;
			break ;
			
		case 32:
			userInputError = new EmailAddressError (
				MultiInfoTypeError.InfoType.TECHNICAL_CONTACT,
				EmailAddressError.Reason.fromCode (reason)) ;
			break ;
			
		case 33:
			userInputError = new PhoneNumberError (
				MultiInfoTypeError.InfoType.TECHNICAL_CONTACT,
				PhoneNumberError.Reason.fromCode (reason)) ;
			break ;
			
		case 40:
			userInputError = new ContactNameError (
				MultiInfoTypeError.InfoType.COMPANY,
				ContactNameError.NameType.FIRST,
				ContactNameError.Reason.fromCode (reason)) ;
			break ;
			
		case 41:
			userInputError = new ContactNameError (
				MultiInfoTypeError.InfoType.COMPANY,
				ContactNameError.NameType.LAST,
				ContactNameError.Reason.fromCode (reason)) ;
			break ;
			
		case 42:
			userInputError = new EmailAddressError (
				MultiInfoTypeError.InfoType.COMPANY,
				EmailAddressError.Reason.fromCode (reason)) ;
			break ;
			
		case 43:
			userInputError = new PhoneNumberError (
				MultiInfoTypeError.InfoType.COMPANY,
				PhoneNumberError.Reason.fromCode (reason)) ;
			break ;
			
		default:
			// An unknown category aborts construction with the category number in the message.
			throw new NoSuchFieldException (errorPrefix + category) ;
		}
	}
	
	// ------------------------------------------------------------------------

	public UserInputError getUserInputError()
	{
		return (userInputError) ;
	}

	// ------------------------------------------------------------------------
	// Implementation of: Object

	@Override public boolean equals (final Object obj)
	{
		if (null == obj)
			return (false) ;

		// Compares exact classes, so an instance of a subclass is never equal to an instance of
		// this class.
		if (! getClass().equals (obj.getClass()))
			return (false) ;

		final UserInputFulfillmentError other = (UserInputFulfillmentError) obj ;

		return
			super.equals (other) &&
			userInputError.equals (other.userInputError) ;
	}

	// ------------------------------------------------------------------------

	@Override public int hashCode()
	{
		// Hashes the base values, read through getters, together with the decoded error.
		return (HashUtil.hashOf (getReason(), getErrorCode(), getSerialNumbers(), getType(), userInputError)) ;
	}

	// ------------------------------------------------------------------------

	@Override public String toString()
	{
		final String baseText   = super.toString() ;
		final String userInputText  = (null == userInputError) ? null : userInputError.toString() ;

		// Without user-input text, the base text is returned unchanged, including when it is null.
		if (null == userInputText)
		
			return (baseText) ;
		
		final StringBuffer text = new StringBuffer() ;
		int pos = -1 ;
		
		if (null != baseText)
		{
			text.append (baseText) ;
			// Only the first separator is used as the insertion point.
			pos = text.indexOf (TextUtil.SEPARATOR) ;
		}
		
		// With base "A" SEP "B", the result is "A" SEP text SEP "B". With no separator, or a null
		// base, the separator and the text are appended at the end.
		if (-1 != pos)

			text.insert (pos + TextUtil.SEPARATOR.length(), userInputText + TextUtil.SEPARATOR) ;

		else
			text.append (TextUtil.SEPARATOR + userInputText) ;

		return (text.toString()) ;
	}
}

// ----------------------------------------------------------------------------
