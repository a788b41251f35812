/*
 * Holder of the element names that the request builders and the error parsing share; its private
 * constructor prevents instances. Each constant names one element, so changing a value changes the
 * XML that is sent or the element that is looked for in every place that uses it.
 */
package com.lanretro.slic.ipl;

/**
 * Element names of the requests and of the errors of a response. Blank placeholders: the protocol's names are not
 * part of this source.
 */
final class XmlTags {

	/**
	 * AckXmlBuilder passes this name to XmlRequest's constructor as the acknowledgement request
	 * element.
	 */
	static final String ACK_REQUEST = "";
	static final String ADDRESS_LINE_1 = "";
	static final String ADDRESS_LINE_2 = "";
	static final String ADDRESS_LINE_3 = "";
	static final String CITY = "";
	static final String COMPANY_INFO = "";
	static final String COMPANY_NAME = "";
	static final String COMPANY_PHONE_NUMBER = "";
	static final String CONTACT_INFO_REQUEST = "";
	static final String CONTACT_PHONE_NUMBER = "";
	static final String COUNTRY = "";
	static final String EMAIL_ADDRESS = "";
	static final String ERROR_TAG = "";
	static final String FIRST_NAME = "";
	static final String LAST_NAME = "";
	static final String LOCALE = "";
	static final String POSTAL_CODE = "";
	static final String REFERENCE = "";
	static final String REFERENCE_LIST = "";
	static final String REQUEST_HEADER = "";
	static final String REQUEST_ID = "";
	static final String REQUEST_SOURCE = "";
	static final String SECONDARY_ERROR_TAG = "";
	static final String STATE_OR_PROVINCE = "";
	static final String TECHNICAL_CONTACT = "";
	static final String VALUE = "";
	static final String VALUE_LIST = "";
	static final String VERSION = "";

	private XmlTags() {
	}
}
