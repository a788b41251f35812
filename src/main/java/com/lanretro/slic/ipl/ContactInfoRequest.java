/*
 * Builds the XML body of a contact-information request on top of XmlRequest, whose constructor
 * creates the document and its root element. appendReferences, appendCompanyInfo and
 * appendTechnicalContact each build one child element completely and then attach it to the root,
 * so the order of those calls sets the order of the root's children. The private helpers write
 * fixed sequences of text elements under a given parent. They tolerate null inputs by passing null
 * values, which appendTextElement writes as empty text. The postal code instead falls back to
 * defaultPostalCode.
 */
package com.lanretro.slic.ipl;

import java.util.Set;

import org.w3c.dom.Element;

final class ContactInfoRequest extends XmlRequest {
    /**
     * Fallback postal code, set once in the static block and used when the address is null or its
     * postal code is null or empty.
     */
    private static final String defaultPostalCode;

    static {
        defaultPostalCode = decode("");
    }

    // XOR-decodes an obfuscated string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // The key depends on index % 7, so the key sequence repeats every seven characters: index
        // 8 uses the same key as index 1, and index 14 the same as index 0.
        for(int index = 0; index < chars.length; ++index) {
            int key;
            switch(index % 7) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 107;
                    break;
                case 4:
                    key = 68;
                    break;
                case 5:
                    key = 1;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }

        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    private void appendPostalCode(MailingAddress address, Element parent) {
        // Starting from the fallback means a null address still produces a postal code element.
        String postalCode = defaultPostalCode;
        if(null != address) {
            postalCode = address.getPostalCode();
        }

        // Both a null and a zero-length code are replaced, so the element never carries an absent
        // value.
        if(null == postalCode || 0 == postalCode.length()) {
            postalCode = defaultPostalCode;
        }

        // The element name is the namespace prefix joined to the tag; namespaceFor in XmlRequest
        // maps that prefix back to the namespace.
        String name = prefix + "" + XmlTags.POSTAL_CODE;
        this.appendTextElement(name, postalCode, parent);
    }

    /**
     * Always writes seven elements under parent in a fixed order: three address lines, city, state
     * or province, country, postal code. A null address or street address still yields every
     * element, with empty text.
     */
    private void appendAddress(MailingAddress address, Element parent) {
        StreetAddress streetAddress = null;
        if(null != address) {
            streetAddress = address.getStreetAddress();
        }

        String name = prefix + "" + XmlTags.ADDRESS_LINE_1;
        String value = null;
        if(null != streetAddress) {
            value = streetAddress.getFirstLine();
        }

        this.appendTextElement(name, value, parent);
        name = prefix + "" + XmlTags.ADDRESS_LINE_2;
        value = null;
        if(null != streetAddress) {
            value = streetAddress.getSecondLine();
        }

        this.appendTextElement(name, value, parent);
        name = prefix + "" + XmlTags.ADDRESS_LINE_3;
        value = null;
        if(null != streetAddress) {
            value = streetAddress.getThirdLine();
        }

        this.appendTextElement(name, value, parent);
        name = prefix + "" + XmlTags.CITY;
        value = null;
        if(null != address) {
            value = address.getCity();
        }

        this.appendTextElement(name, value, parent);
        name = prefix + "" + XmlTags.STATE_OR_PROVINCE;
        value = null;
        if(null != address) {
            value = address.getStateOrProvince();
        }

        this.appendTextElement(name, value, parent);
        name = prefix + "" + XmlTags.COUNTRY;
        value = null;
        if(null != address) {
            value = address.getCountry();
        }

        this.appendTextElement(name, value, parent);
        // Appended last, with the fallback rule instead of the null-becomes-empty rule used for
        // the other fields.
        this.appendPostalCode(address, parent);
    }

    /**
     * Writes the first-name element and then the last-name element; both are present even when
     * contactName is null.
     */
    private void appendContactName(ContactName contactName, Element parent) {
        String name = prefix + "" + XmlTags.FIRST_NAME;
        String value = null;
        if(null != contactName) {
            value = contactName.getFirstName();
        }

        this.appendTextElement(name, value, parent);
        name = prefix + "" + XmlTags.LAST_NAME;
        value = null;
        if(null != contactName) {
            value = contactName.getLastName();
        }

        this.appendTextElement(name, value, parent);
    }

    ContactInfoRequest() {
        // The root element's name goes to XmlRequest, which creates the document, the root and its
        // namespace declaration.
        super(XmlTags.CONTACT_INFO_REQUEST);
    }

    /**
     * A null set still appends an empty list element, because appendElements skips null; the
     * references appear in the set's iteration order.
     */
    void appendReferences(Set<String> references) {
        Element list = this.document.createElementNS(namespace, prefix + "" + XmlTags.REFERENCE_LIST);
        this.appendElements(prefix + "" + XmlTags.REFERENCE, references, list);
        this.rootElement.appendChild(list);
    }

    void appendCompanyInfo(CompanyInfo info) {
        // A null info appends nothing at all, unlike the helpers, which write empty elements for
        // null parts.
        if(null == info) {
            return;
        }

        // Child order: company name, the seven address elements, first and last name, email,
        // company phone.
        Element element = this.document.createElementNS(namespace, prefix + "" + XmlTags.COMPANY_INFO);
        this.appendTextElement(prefix + "" + XmlTags.COMPANY_NAME, info.getCompanyName(), element);
        this.appendAddress(info.getMailingAddress(), element);
        this.appendContactName(info.getContactName(), element);
        this.appendTextElement(prefix + "" + XmlTags.EMAIL_ADDRESS, info.getEmailAddress(), element);
        this.appendTextElement(prefix + "" + XmlTags.COMPANY_PHONE_NUMBER, info.getPhoneNumber(), element);
        this.rootElement.appendChild(element);
    }

    void appendTechnicalContact(TechnicalContactInfo info) {
        if(null == info) {
            return;
        }

        // Holds only name, email and phone, and it uses the contact phone tag rather than the
        // company phone tag.
        Element element = this.document.createElementNS(namespace, prefix + "" + XmlTags.TECHNICAL_CONTACT);
        this.appendContactName(info.getContactName(), element);
        this.appendTextElement(prefix + "" + XmlTags.EMAIL_ADDRESS, info.getEmailAddress(), element);
        this.appendTextElement(prefix + "" + XmlTags.CONTACT_PHONE_NUMBER, info.getPhoneNumber(), element);
        this.rootElement.appendChild(element);
    }
}
