package com.lanretro.slic.ipl;

import com.lanretro.util.ObjectUtil;

/**
 * Type of the entity that issues a Request, such as a manager or an unmanaged client.
 */
public class RequestSourceType {
	/**
	 * Static class PREDEFINED types for managed and unmanaged clients.
	 */
	public static final RequestSourceType MANAGER;
	public static final RequestSourceType UNMANAGED_CLIENT;

	/**
	 * Decodes the names of the predefined types.
	 */
	static {
		String[] strings = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0005';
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
						key = 99;
						break;
					case 1:
						key = 76;
						break;
					case 2:
						key = 102;
						break;
					case 3:
						key = 40;
						break;
					case 4:
						key = 2;
						break;
					case 5:
						key = 64;
						break;
					default:
						key = 16;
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
		MANAGER = new RequestSourceType(strings[1]);
		UNMANAGED_CLIENT = new RequestSourceType(strings[0]);
	}

	/**
	 * Holds name of this instance.
	 */
	private String name = null;

	/**
	 * Public constructor with name being the sole parameter.
	 * 
	 * @param String
	 *            name.
	 */
	public RequestSourceType(String name) {
		this.name = name;
	}

	/**
	 * Equality operator test that instructs that two name values are the same for each of the two class instances.
	 * 
	 * @param Object
	 *            obj.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null != obj && getClass().equals(obj.getClass())) {
			return ObjectUtil.nullSafeEquals(this.name, ((RequestSourceType) obj).name);
		}
		return false;
	}

	/**
	 * Generates hash code for name.
	 */
	@Override
	public int hashCode() {
		return name.hashCode();
	}

	/**
	 * Generates string for name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
