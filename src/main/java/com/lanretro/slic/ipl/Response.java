package com.lanretro.slic.ipl;

import java.util.HashSet;
import java.util.Set;

import com.lanretro.util.HashUtil;
import com.lanretro.util.ObjectUtil;

/**
 * Entitlements and errors returned for a Request.<br>
 */

public class Response {
	
	/**
	 * A Product Serial Number/Product ID entitlement response.
	 * 
	 */
	private Set<Entitlement> entitlements = new HashSet<Entitlement>();
	
	private boolean entitlementsMatch(Set<Entitlement> entitlements) {
		return (null != this.entitlements ? this.entitlements.equals(entitlements)
			: (entitlements == this.entitlements));
	}
	
	/**
	 * A Product Serial Number/Product ID errors related to entitlement response.
	 * 
	 */
	private Set<FulfillmentError> errors = new HashSet<FulfillmentError>();
	
	private boolean errorsMatch(Set<FulfillmentError> errors) {
		return (null != this.errors ? this.errors.equals(errors) : (errors == this.errors));
	}
	/**
	 * Protected constructor for Response.
	 * 
	 */
	protected Response(Set<Entitlement> entitlements, Set<FulfillmentError> errors) {
		this.entitlements = entitlements;
		this.errors = errors;
	}
	
	public Set<Entitlement> getEntitlements() {
		return entitlements;
	}

	public Set<FulfillmentError> getErrors() {
		return errors;
	}
	
	/**
     * Equality override to evaluate another like class for equivalence.
     * 
     * @param Object
     * obj.
     */
	@Override
	public boolean equals(Object obj) {
		if (null != obj && getClass().equals(obj.getClass())) {
			Response other = (Response)obj;
			
			return (entitlementsMatch(other.entitlements) && errorsMatch(other.errors));
		}
		return false;
	}
	
	/**
     * Generates hash code for entitlements and errors.
     */
	@Override
	public int hashCode() {
		return HashUtil.hash(entitlements, errors);
	}

	/**
     * Generates string for Response.
     */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		
	    buf.append("" + (null == entitlements ? 0 : entitlements.size()) +
	    		decodedStrings[1] + ObjectUtil.SEPARATOR);
	    
	    if (null != entitlements) {
	    	for (Entitlement e : entitlements) {
	    		buf.append(e.toString());
	    	}
	    	
	    	buf.append(ObjectUtil.SEPARATOR);
	    }
	    
	    buf.append("" + (null == errors ? 0 : errors.size()) +
	    		decodedStrings[0] + ObjectUtil.SEPARATOR);
	    
	    if (null != errors) {
	    	for (FulfillmentError e : errors) {
	    		buf.append(e.toString() + ObjectUtil.SEPARATOR);
	    	}
	    }
	    
	    return buf.toString();
	}
	
	/**
	 * Encoded string table, decoded once when the class is loaded.
	 */
	private static final String[] decodedStrings;
	static {
		String[] strings = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\t';
		int position = -1;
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
						key = 109;
						break;
					case 1:
						key = 68;
						break;
					case 2:
						key = 51;
						break;
					case 3:
						key = 8;
						break;
					case 4:
						key = 9;
						break;
					case 5:
						key = 24;
						break;
					default:
						key = 127;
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
			break;
		}
		decodedStrings = strings;
	}
}
