/*
 * Holds the company that a request names in final fields that are set once by the constructor and
 * only read back. Nothing is checked or copied here, so null or malformed values are stored as
 * given and any checking falls to other code.
 */
package com.lanretro.slic.ipl;

/**
 * The company that a request names, with its address and contact.
 */
public class CompanyInfo {

	private final String companyName;
	private final MailingAddress mailingAddress;
	private final ContactName contactName;
	private final String emailAddress;
	private final String phoneNumber;

	public CompanyInfo(String companyName, MailingAddress mailingAddress, ContactName contactName,
			String emailAddress, String phoneNumber) {
		this.companyName = companyName;
		this.mailingAddress = mailingAddress;
		this.contactName = contactName;
		this.emailAddress = emailAddress;
		this.phoneNumber = phoneNumber;
	}

	public String getCompanyName() {
		return companyName;
	}

	public MailingAddress getMailingAddress() {
		return mailingAddress;
	}

	public ContactName getContactName() {
		return contactName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
