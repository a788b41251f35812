package com.lanretro.slic.ipl;

import com.lanretro.util.HashUtil;

/**
 * Base class for errors caused by user input, identified by a reason.
 * 
 */
public abstract class UserInputError {

	/**
	 * Returns the reason of this error.
	 */
	public abstract Enum<?> getReason();

	/***
	 * Evaluate the class for equivalence with another object.
	 * 
	 * @param Object
	 *            obj.
	 */
	@Override
	public boolean equals(Object obj) {
		return (null != obj && getClass().equals(obj.getClass()) && ((UserInputError) obj).getReason() == getReason());
	}

	/**
	 * Generates integer hash code for Reason.
	 * 
	 * @return int.
	 */
	@Override
	public int hashCode() {
		return HashUtil.hash(getReason());
	}

	/**
	 * Generates string for Reason details.
	 * 
	 * @return String.
	 */
	@Override
	public String toString() {
		Enum<?> reason = getReason();
		return this.getClass().getSimpleName()
				+ decodedStrings[0] + (null == reason ? decodedStrings[1] : reason.toString());
	}

	/**
	 * The reasons of the user input errors by their code, the reason part of the status codes that ErrorCodes
	 * gives; code 3 names none.
	 */
	private static final String[] REASON_NAMES = { "FIELD_IS_MANDATORY", "MAX_SIZE_EXCEEDED", "DOUBLE_BYTE_CHAR", "",
			"ALL_DIGITS", "CONTAINS_DIGITS", "INVALID_FORMAT" };

	/**
	 * Gives the reason of the given enum for a code.
	 * 
	 * @throws NoSuchFieldException
	 *             if the code names no reason of that enum.
	 */
	static <E extends Enum<E>> E reasonOf(Class<E> reasons, int code) throws NoSuchFieldException {
		try {
			return Enum.valueOf(reasons, REASON_NAMES[code]);
		} catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
			throw new NoSuchFieldException(Integer.toString(code));
		}
	}

	public static boolean toggled = false;
	
	/**
	 * Encoded string table, decoded once when the class is loaded.
	 */
	private static final String[] decodedStrings;
	static {
		String[] strings = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0002';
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
						key = 123;
						break;
					case 1:
						key = 92;
						break;
					case 2:
						key = 90;
						break;
					case 3:
						key = 40;
						break;
					case 4:
						key = 8;
						break;
					case 5:
						key = 70;
						break;
					default:
						key = 5;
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
