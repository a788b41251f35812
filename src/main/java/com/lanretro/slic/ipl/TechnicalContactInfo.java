/*
 * Holds the technical contact of a request: name, email and phone in final fields that are set
 * once and stored as given, without any checking. It mirrors the contact fields of CompanyInfo,
 * without the company name and address.
 */
package com.lanretro.slic.ipl;

/**
 * The technical contact that a request names.
 */
public class TechnicalContactInfo {

	private final ContactName contactName;
	private final String emailAddress;
	private final String phoneNumber;

	public TechnicalContactInfo(ContactName contactName, String emailAddress, String phoneNumber) {
		this.contactName = contactName;
		this.emailAddress = emailAddress;
		this.phoneNumber = phoneNumber;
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
