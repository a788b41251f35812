/*
 * Holds a contact's first and last name in final fields that are set once by the constructor and
 * stored as given, without checks.
 */
package com.lanretro.slic.ipl;

/**
 * First and last name of a contact.
 */
public class ContactName {

	private final String firstName;
	private final String lastName;

	public ContactName(String firstName, String lastName) {
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
