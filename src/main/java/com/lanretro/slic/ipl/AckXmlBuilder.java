/*
 * Builds the whole acknowledgement request in its constructor: the source type, the serial
 * numbers, the locale and the version are appended in a fixed order, and wrapInSoapBody runs last.
 */
package com.lanretro.slic.ipl;

import java.util.Set;

import javax.xml.soap.SOAPException;

/**
 * The acknowledgement of the entitlements received for some serial numbers; toString() gives the request.
 */
final class AckXmlBuilder extends XmlRequest {

	AckXmlBuilder(Set<String> serialNumbers) throws SOAPException {
		super(XmlTags.ACK_REQUEST);
		appendDefaultSourceType();
		appendValues(serialNumbers);
		appendDefaultLocale();
		appendVersion();
		wrapInSoapBody();
	}
}
