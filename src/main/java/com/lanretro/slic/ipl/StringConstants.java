/*
 * Provides 35 static strings, filled once when the class initialises. Three of them,
 * entryElementName, keyElementName and valueElementName, are the element names ResponseParser
 * searches for. The static block decodes the data into a local array in order, then copies each
 * slot to its field by index.
 */
package com.lanretro.slic.ipl;

final class StringConstants {
	private StringConstants() {
	}

	static String STRING_29;
	static String STRING_32;
	static String STRING_8;
	static String STRING_33;
	static String STRING_14;
	static String STRING_3;
	static String STRING_12;
	static String STRING_13;
	static String STRING_19;
	static String STRING_7;
	static String STRING_28;
	static String STRING_25;
	static String STRING_26;
	static String STRING_2;
	static String STRING_11;
	static String entryElementName;
	static String valueElementName;
	static String STRING_4;
	static String STRING_30;
	static String STRING_21;
	static String STRING_22;
	static String STRING_16;
	static String STRING_5;
	static String keyElementName;
	static String STRING_24;
	static String STRING_23;
	static String STRING_27;
	static String STRING_31;
	static String STRING_20;
	static String STRING_34;
	static String STRING_9;
	static String STRING_18;
	static String STRING_0;
	static String STRING_1;
	static String STRING_15;
	static {
		final String strings[] = new String[35];
		int stringIndex = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 4;
		int position = -1;
		boolean lastPart = false;
		if (0 == dataLength) {
			// no data: nothing is decoded and every entry stays blank
			java.util.Arrays.fill(strings, "");
		} else
		// each chunk after the first is preceded by its length; the data comes in two parts
		while (true) {
			// This increment skips the length character. With a first chunk of 4, characters 0 to
			// 3 are read, position moves to 4, charAt(4) supplies the next chunk's length, and the
			// increment makes that chunk start at 5.
			position++;
			final char chunk[] = data.substring(position,
					position + chunkLength).toCharArray();
			int i = 0;
			// Each character is XORed with a key chosen by its index within the chunk. The keys
			// repeat every seven characters, so the same input character decodes differently at
			// different offsets.
			do {
				int key;
				switch (i % 7) {
				case 0:
					key = 57;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 42;
					break;
				case 4:
					key = 7;
					break;
				case 5:
					key = 82;
					break;
				default:
					key = 21;
					break;
				}
				chunk[i] = (char) (chunk[i] ^ key);
				i++;
			} while (i < chunk.length);
			// Strings are stored in decoding order, so a field's slot number is its chunk's
			// position in the data. The array must hold every chunk of both parts.
			strings[stringIndex++] = new String(chunk).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// When the first part runs out, the loop moves to the second part, which opens with an
			// eight-character chunk, and stops once that part is consumed.
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 8;
			position = -1;
			lastPart = true;
		}
		STRING_29 = strings[29];
		STRING_32 = strings[32];
		STRING_8 = strings[8];
		STRING_33 = strings[33];
		STRING_14 = strings[14];
		STRING_3 = strings[3];
		STRING_12 = strings[12];
		STRING_13 = strings[13];
		STRING_19 = strings[19];
		STRING_7 = strings[7];
		STRING_28 = strings[28];
		STRING_25 = strings[25];
		STRING_26 = strings[26];
		STRING_2 = strings[2];
		STRING_11 = strings[11];
		entryElementName = strings[10];
		valueElementName = strings[6];
		STRING_4 = strings[4];
		STRING_30 = strings[30];
		STRING_21 = strings[21];
		STRING_22 = strings[22];
		STRING_16 = strings[16];
		STRING_5 = strings[5];
		keyElementName = strings[17];
		STRING_24 = strings[24];
		STRING_23 = strings[23];
		STRING_27 = strings[27];
		STRING_31 = strings[31];
		STRING_20 = strings[20];
		STRING_34 = strings[34];
		STRING_9 = strings[9];
		STRING_18 = strings[18];
		STRING_0 = strings[0];
		STRING_1 = strings[1];
		STRING_15 = strings[15];
	}
}
