package com.lanretro.slic.ipl;

import java.util.Locale;
import java.util.Set;

import com.lanretro.util.HashUtil;
import com.lanretro.util.ObjectUtil;

/**
 * Request for entitlement information, identified by serial numbers, product IDs, a locale and the type of the
 * requesting entity.
 */
public class Request {
	/**
	 * Set containing the Product IDs to query for.
	 */
	private Set<String> productIDs = null;

	/**
	 * The request's locale
	 */
	private Locale locale = null;

	/**
	 * The type of the requesting entity
	 */
	private RequestSourceType sourceType = null;

	/**
	 * Helper to evaluate whether a Locale instance matches the request's locale
	 */
	private boolean localeMatches(Locale locale) {
		return (null == this.locale ? this.locale == locale : this.locale.equals(locale));
	}

	/**
	 * Helper to evaluate whether a RequestSourceType instance matches the request's source type
	 */
	private boolean sourceTypeMatches(RequestSourceType sourceType) {
		return (null == this.sourceType ? this.sourceType == sourceType : this.sourceType.equals(sourceType));
	}

	/**
	 * Single constructor for this class. Callers provide values for these fields:
	 * 
	 * @param serialNumbers
	 *            The specific serial numbers being queried for
	 * @param productIDs
	 *            The specific product IDs being queried for
	 * @param locale
	 *            The locale of the request
	 * @param sourceType
	 *            The RequestSourceType of the call
	 */
	public Request(Set<String> serialNumbers, Set<String> productIDs, Locale locale, RequestSourceType sourceType) {
		setSerialNumbers(serialNumbers);
		setProductIDs(productIDs);
		setLocale(locale);
		setSourceType(sourceType);
	}

	/**
	 * Setter for this class. <br>
	 * 
	 * @param serialNumbers
	 *            Set of Strings
	 */
	public void setSerialNumbers(Set<String> serialNumbers) {
		this.serialNumbers = serialNumbers;
	}

	/**
	 * Setter for this class. <br>
	 * 
	 * @param productIDs
	 *            Set of Strings
	 */
	public void setProductIDs(Set<String> productIDs) {
		this.productIDs = productIDs;
	}

	/**
	 * Setter for this class. <br>
	 * 
	 * @param locale
	 *            of Locale defined as java.util.Locale
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Setter for this class. <br>
	 * 
	 * @param sourceType
	 *            of RequestSourceType
	 */
	public void setSourceType(RequestSourceType sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * Getters for this class. <br>
	 * Returns set of serial numbers in request.
	 * 
	 * @return Set of String
	 */
	public Set<String> getSerialNumbers() {
		return serialNumbers;
	}

	/**
	 * Getters for this class. <br>
	 * Returns set of product IDs in request.
	 * 
	 * @return Set of String
	 */
	public Set<String> getProductIDs() {
		return productIDs;
	}

	/**
	 * Getters for this class. <br>
	 * Returns Locale value.
	 * 
	 * @return Locale defined as java.util.Locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Getters for this class. <br>
	 * Returns source type value.
	 * 
	 * @return RequestSourceType
	 */
	public RequestSourceType getSourceType() {
		return sourceType;
	}


	/**
	 * Equality override to evaluate another like class for equivalence.
	 * 
	 * @param Object
	 *            obj.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null != obj && getClass().equals(obj.getClass())) {
			Request r = (Request) obj;

			return (ObjectUtil.nullSafeEquals(this.serialNumbers, r.serialNumbers)
					&& ObjectUtil.nullSafeEquals(this.productIDs, r.productIDs)
					&& localeMatches(r.locale) && sourceTypeMatches(r.sourceType));
		}
		return false;
	}

	/**
	 * Generates hash code.
	 * 
	 * @return int.
	 */
	@Override
	public int hashCode() {
		return HashUtil.hash(serialNumbers, productIDs, sourceType, locale);
	}

	/**
	 * Generates string for this class.
	 * 
	 * @return String.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(decodedStrings[5]);
		if (null != serialNumbers) {
			for (String serialNumber : serialNumbers) {
				sb.append(serialNumber + " ");
			}
		} else {
			sb.append(decodedStrings[2]);
		}
		sb.append(ObjectUtil.SEPARATOR + decodedStrings[4]);
		if (null != productIDs) {
			for (String productID : productIDs) {
				sb.append(productID + " ");
			}
		} else {
			sb.append(decodedStrings[3]);
		}
		sb.append(ObjectUtil.SEPARATOR + decodedStrings[1]);
		sb.append(locale);
		sb.append(ObjectUtil.SEPARATOR + decodedStrings[0]);
		sb.append(sourceType);

		return sb.toString();
	}

	/**
	 * Holds set of strings.
	 */
	private Set<String> serialNumbers = null;

	/**
	 * Encoded string table, decoded once when the class is loaded.
	 */
	private static final String[] decodedStrings;
	static {
		String[] strings = new String[6];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0015';
		int position = -1;
		boolean lastPart = false;
		if (0 == encodedLength) {
			// no data: nothing is decoded and every entry stays blank
			java.util.Arrays.fill(strings, "");
		} else
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 45;
						break;
					case 1:
						key = 47;
						break;
					case 2:
						key = 40;
						break;
					case 3:
						key = 79;
						break;
					case 4:
						key = 74;
						break;
					case 5:
						key = 125;
						break;
					default:
						key = 52;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// switch to the second encoded block
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u000e';
			position = -1;
			lastPart = true;
		}
		decodedStrings = strings;
	}
}
