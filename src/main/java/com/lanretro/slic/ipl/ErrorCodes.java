/*
 * Turns an integer code into the status value returned by toStatusCode. The path depends on the
 * shared MailingAddressError.branchFlag, which is read on every call. While the flag is set, the
 * result is 1 for odd codes and 0 for even ones. While it is clear, codes in the half-open range
 * CODE_3119250 to CODE_3125000 all give 20000. Any other code goes through a switch that returns
 * one of four kinds of value: a CODE_5xx constant, a ProtocolConstants state, a field-and-reason
 * value packed by combineCode, or UNKNOWN_CODE.
 */
package com.lanretro.slic.ipl;

/**
 * Every member is static and private except toStatusCode, so that method is the class's one entry
 * point within the package.
 */
final class ErrorCodes {
	/**
	 * Field categories form the high part of a packed status: combineCode multiplies one of them
	 * by CATEGORY_FACTOR, so CITY becomes 2000 before a reason is added. The values have gaps (7
	 * to 9, 14 to 19 and so on), so they are not consecutive indexes.
	 */
	private static final int COMPANY_NAME = 1;
	private static final int CITY = 2;
	private static final int COUNTRY = 3;
	private static final int POSTAL_CODE = 4;
	private static final int SERIAL_NUMBER = 5;
	private static final int STATE_OR_PROVINCE = 6;
	private static final int STREET_ADDRESS = 10;
	private static final int STREET_ADDRESS_LINE_1 = 11;
	private static final int STREET_ADDRESS_LINE_2 = 12;
	private static final int STREET_ADDRESS_LINE_3 = 13;
	private static final int MAILING_ADDRESS = 20;
	private static final int TECHNICAL_CONTACT_FIRST_NAME = 30;
	private static final int TECHNICAL_CONTACT_LAST_NAME = 31;
	private static final int TECHNICAL_CONTACT_EMAIL_ADDRESS = 32;
	private static final int TECHNICAL_CONTACT_PHONE_NUMBER = 33;
	private static final int COMPANY_CONTACT_FIRST_NAME = 40;
	private static final int COMPANY_CONTACT_LAST_NAME = 41;
	private static final int COMPANY_EMAIL_ADDRESS = 42;
	private static final int COMPANY_PHONE_NUMBER = 43;

	/**
	 * Reason numbers form the low part of a packed status. All of them stay below CATEGORY_FACTOR,
	 * so value / 1000 gives back the category and value % 1000 the reason; for example, 41005
	 * splits into COMPANY_CONTACT_LAST_NAME and REASON_5.
	 */
	private static final int REASON_0 = 0;
	private static final int REASON_1 = 1;
	private static final int REASON_2 = 2;
	private static final int REASON_3 = 3;
	private static final int REASON_4 = 4;
	private static final int REASON_5 = 5;
	private static final int REASON_6 = 6;
	private static final int REASON_7 = 7;
	private static final int REASON_8 = 8;
	private static final int REASON_9 = 9;
	private static final int REASON_10 = 10;
	private static final int REASON_11 = 11;
	private static final int REASON_12 = 12;
	private static final int REASON_13 = 13;
	private static final int REASON_14 = 14;
	private static final int REASON_15 = 15;
	private static final int REASON_16 = 16;
	private static final int REASON_17 = 17;
	private static final int REASON_18 = 18;

	// codes in this range all map to the same status
	private static final boolean isValidCode(int code) {
		int flag = MailingAddressError.branchFlag;
		if (flag == 0) {
			// The lower bound is inclusive and the upper bound exclusive: 3119250 and 3124999
			// pass, but 3125000 fails and reaches its own switch case. No case label in
			// toStatusCode lies inside this range, so a label added there would never be reached
			// while the flag is clear.
			return code >= CODE_3119250 && code < CODE_3125000;
		}
		// Only the lowest bit is tested, so negative codes follow the same rule: 7 and -3 pass,
		// while 0 and 3125000 fail.
		return (code & 1) != 0;
	}

	/**
	 * Packs a field category and a reason into one int. For example, COUNTRY (3) with REASON_17
	 * gives 3017, and TECHNICAL_CONTACT_FIRST_NAME (30) with REASON_1 gives 30001. The smallest
	 * packed value used here is 1000 and the largest is 43018 (category 43, reason 18), far from
	 * int overflow. Packed values therefore never equal a CODE_5xx constant, the bare 4 or
	 * UNKNOWN_CODE.
	 */
	private static int combineCode(int category, int reason) {
		return category * CATEGORY_FACTOR + reason;
	}

	/**
	 * These output codes are returned directly by toStatusCode for groups of input codes, without
	 * passing through combineCode.
	 */
	private static final int CODE_500 = 500;
	private static final int CODE_501 = 501;
	private static final int CODE_502 = 502;
	private static final int CODE_503 = 503;
	private static final int CODE_504 = 504;
	private static final int CODE_505 = 505;
	private static final int CODE_506 = 506;
	private static final int CODE_507 = 507;
	private static final int CODE_508 = 508;
	private static final int CODE_509 = 509;
	private static final int CODE_510 = 510;
	/**
	 * This is the default for any code the switch does not list. Being negative, it cannot equal a
	 * packed value, which is always at least 1000.
	 */
	private static final int UNKNOWN_CODE = -1;
	/**
	 * This factor must stay above the largest reason number, or packed values would overlap. With
	 * 1000, CITY with REASON_18 (2018) cannot clash with any COUNTRY value (3000 and up).
	 */
	private static final int CATEGORY_FACTOR = 1000;

	/**
	 * These are the input codes toStatusCode recognises, and each name repeats its value. Many of
	 * them share one result: every CODE_2110xxx code except CODE_2110005 ends at CODE_508.
	 */
	private static final int CODE_1110001 = 1110001;
	private static final int CODE_2110000 = 2110000;
	private static final int CODE_2110001 = 2110001;
	private static final int CODE_2110002 = 2110002;
	private static final int CODE_2110003 = 2110003;
	private static final int CODE_2110005 = 2110005;
	private static final int CODE_2110007 = 2110007;
	private static final int CODE_2110009 = 2110009;
	private static final int CODE_2110010 = 2110010;
	private static final int CODE_2110012 = 2110012;
	private static final int CODE_2110014 = 2110014;
	private static final int CODE_2110016 = 2110016;
	private static final int CODE_2110017 = 2110017;
	private static final int CODE_2110020 = 2110020;
	private static final int CODE_2110026 = 2110026;
	private static final int CODE_2110033 = 2110033;
	private static final int CODE_2110035 = 2110035;
	private static final int CODE_2110036 = 2110036;
	private static final int CODE_2110037 = 2110037;
	private static final int CODE_2110040 = 2110040;
	private static final int CODE_2110041 = 2110041;
	private static final int CODE_2110044 = 2110044;
	private static final int CODE_2110045 = 2110045;
	private static final int CODE_2110046 = 2110046;
	private static final int CODE_2110047 = 2110047;
	private static final int CODE_2110048 = 2110048;
	private static final int CODE_2120001 = 2120001;
	private static final int CODE_2120003 = 2120003;
	private static final int CODE_2120012 = 2120012;
	private static final int CODE_2120013 = 2120013;
	private static final int CODE_2120014 = 2120014;
	private static final int CODE_2120027 = 2120027;
	private static final int CODE_2120028 = 2120028;
	private static final int CODE_2120029 = 2120029;
	private static final int CODE_2120030 = 2120030;
	private static final int CODE_2120031 = 2120031;
	private static final int CODE_3110001 = 3110001;
	private static final int CODE_3110002 = 3110002;
	/**
	 * These are the bounds of the range that isValidCode tests. Of the two, only CODE_3125000 also
	 * has a switch case, and the exclusive upper bound lets that code through to it.
	 */
	private static final int CODE_3119250 = 3119250;
	private static final int CODE_3125000 = 3125000;
	private static final int CODE_3125212 = 3125212;
	private static final int CODE_3125213 = 3125213;
	private static final int CODE_3125214 = 3125214;
	private static final int CODE_3125216 = 3125216;
	private static final int CODE_3125302 = 3125302;
	private static final int CODE_3125412 = 3125412;
	private static final int CODE_3125413 = 3125413;
	private static final int CODE_3125420 = 3125420;
	private static final int CODE_3125421 = 3125421;
	private static final int CODE_3125422 = 3125422;
	private static final int CODE_3125423 = 3125423;
	private static final int CODE_3125425 = 3125425;
	private static final int CODE_3125427 = 3125427;
	private static final int CODE_3125428 = 3125428;
	private static final int CODE_3125429 = 3125429;
	private static final int CODE_3125430 = 3125430;
	private static final int CODE_3125501 = 3125501;
	private static final int CODE_3125503 = 3125503;
	private static final int CODE_3125504 = 3125504;
	private static final int CODE_3125600 = 3125600;
	private static final int CODE_5110001 = 5110001;
	private static final int CODE_5110002 = 5110002;
	private static final int CODE_5110003 = 5110003;
	private static final int CODE_6110002 = 6110002;
	private static final int CODE_6110003 = 6110003;
	private static final int CODE_6110004 = 6110004;
	private static final int CODE_6120001 = 6120001;
	private static final int CODE_6120002 = 6120002;
	private static final int CODE_6120003 = 6120003;
	private static final int CODE_6120004 = 6120004;
	private static final int CODE_6120005 = 6120005;
	private static final int CODE_6120006 = 6120006;
	private static final int CODE_6120007 = 6120007;
	private static final int CODE_6120008 = 6120008;
	private static final int CODE_6120009 = 6120009;
	private static final int CODE_6120010 = 6120010;
	private static final int CODE_6120011 = 6120011;
	private static final int CODE_6120012 = 6120012;
	private static final int CODE_6120013 = 6120013;
	private static final int CODE_6120014 = 6120014;
	private static final int CODE_6120015 = 6120015;
	private static final int CODE_6120016 = 6120016;
	private static final int CODE_6120017 = 6120017;
	private static final int CODE_6120019 = 6120019;
	private static final int CODE_6120020 = 6120020;
	private static final int CODE_6120021 = 6120021;
	private static final int CODE_6120022 = 6120022;
	private static final int CODE_6120023 = 6120023;
	private static final int CODE_6120024 = 6120024;
	private static final int CODE_6120025 = 6120025;
	private static final int CODE_6120026 = 6120026;
	private static final int CODE_6120027 = 6120027;
	private static final int CODE_6120028 = 6120028;
	private static final int CODE_6120029 = 6120029;
	private static final int CODE_6120030 = 6120030;
	private static final int CODE_6120031 = 6120031;
	private static final int CODE_6120032 = 6120032;
	private static final int CODE_6120033 = 6120033;
	private static final int CODE_6120034 = 6120034;
	private static final int CODE_6120035 = 6120035;
	private static final int CODE_6120036 = 6120036;
	private static final int CODE_6120038 = 6120038;
	private static final int CODE_6120039 = 6120039;
	private static final int CODE_6120040 = 6120040;
	private static final int CODE_6120041 = 6120041;
	private static final int CODE_6120042 = 6120042;
	private static final int CODE_6120043 = 6120043;
	private static final int CODE_6120044 = 6120044;
	private static final int CODE_6120045 = 6120045;
	private static final int CODE_6120046 = 6120046;
	private static final int CODE_6120047 = 6120047;
	private static final int CODE_6120048 = 6120048;
	private static final int CODE_6120049 = 6120049;
	private static final int CODE_6120050 = 6120050;
	private static final int CODE_6120051 = 6120051;
	private static final int CODE_6120052 = 6120052;
	private static final int CODE_6120053 = 6120053;
	private static final int CODE_6120054 = 6120054;
	private static final int CODE_6120055 = 6120055;
	private static final int CODE_6120056 = 6120056;
	private static final int CODE_6120057 = 6120057;
	private static final int CODE_6120058 = 6120058;
	private static final int CODE_6120059 = 6120059;
	private static final int CODE_6120060 = 6120060;
	private static final int CODE_6120064 = 6120064;
	private static final int CODE_6120065 = 6120065;
	private static final int CODE_8110001 = 8110001;
	private static final int CODE_8110002 = 8110002;
	private static final int CODE_8120001 = 8120001;

	/**
	 * What the result means depends on the flag: it is 1 or 0 while branchFlag is set, and
	 * otherwise a status from the range check or the switch below.
	 */
	static final int toStatusCode(int code) {
		int flag = MailingAddressError.branchFlag;
		// The flag is checked before anything else, so while it is set none of the switch mappings
		// apply; for example, 3125429 yields 1 rather than 2007.
		if (flag != 0) {
			return isValidCode(code) ? 1 : 0;
		}
		// With the flag clear, the range check runs before the switch: 3120000, for example, gives
		// combineCode(MAILING_ADDRESS, REASON_0) = 20000 and never reaches a case.
		if (isValidCode(code)) {
			return combineCode(MAILING_ADDRESS, REASON_0);
		}
		// Each label appears once, so case order has no effect; codes that share a result are
		// stacked above one return.
		switch (code) {
		case CODE_3110001:
		case CODE_6110003:
		case CODE_8110001:
		case CODE_6110002:
		case CODE_6110004:
		case CODE_3110002:
			// Six codes from the 311, 611 and 811 families share CODE_509.
			return CODE_509;
		case CODE_2120027:
		case CODE_2110047:
		case CODE_2110040:
		case CODE_2110046:
		case CODE_2110037:
		case CODE_2110045:
		case CODE_2110009:
		case CODE_2110036:
		case CODE_2110017:
		case CODE_2110014:
		case CODE_2110001:
		case CODE_2110044:
		case CODE_2110012:
		case CODE_2120013:
		case CODE_2110010:
		case CODE_8120001:
		case CODE_6120002:
		case CODE_2110003:
		case CODE_2110026:
		case CODE_2110041:
		case CODE_2110002:
		case CODE_2110035:
		case CODE_2110048:
		case CODE_2110000:
		case CODE_8110002:
		case CODE_2110007:
		case CODE_2110033:
		case CODE_2110020:
		case CODE_2110016:
			// This group holds every CODE_2110xxx code except CODE_2110005, plus CODE_2120027,
			// CODE_2120013, CODE_8120001, CODE_6120002 and CODE_8110002.
			return CODE_508;
		case CODE_1110001:
		case CODE_6120003:
			return CODE_510;
		case CODE_2120030:
			return CODE_502;
		case CODE_2120031:
			return CODE_505;
		case CODE_2120029:
			// This returns a bare 4 rather than a named output constant or a packed value, so the
			// result is below 1000.
			return 4;
		case CODE_2120003:
			return CODE_507;
		case CODE_2120028:
			return CODE_501;
		case CODE_2120014:
			return CODE_503;
		case CODE_2120001:
			return CODE_506;
		case CODE_2110005:
			return CODE_504;
		case CODE_3125429:
			return combineCode(CITY, REASON_7);
		case CODE_3125425:
			return combineCode(STREET_ADDRESS_LINE_1, REASON_14);
		case CODE_3125427:
			return combineCode(STREET_ADDRESS_LINE_1, REASON_15);
		case CODE_3125501:
			return combineCode(COUNTRY, REASON_17);
		case CODE_3125430:
			return combineCode(STREET_ADDRESS_LINE_1, REASON_16);
		case CODE_3125428:
			return combineCode(POSTAL_CODE, REASON_7);
		case CODE_6120031:
			return combineCode(TECHNICAL_CONTACT_FIRST_NAME, REASON_1);
		case CODE_2120012:
			return CODE_500;
		// This case is reached only because the range check excludes its own upper bound; it gives
		// 11007.
		case CODE_3125000:
			return combineCode(STREET_ADDRESS_LINE_1, REASON_7);
		// Four separate codes give POSTAL_CODE with REASON_8, which is 4008.
		case CODE_3125212:
		case CODE_3125213:
		case CODE_3125214:
		case CODE_3125216:
			return combineCode(POSTAL_CODE, REASON_8);
		case CODE_3125302:
		case CODE_3125412:
			return combineCode(STREET_ADDRESS_LINE_1, REASON_9);
		case CODE_3125413:
			return combineCode(STREET_ADDRESS_LINE_1, REASON_10);
		case CODE_3125420:
		case CODE_3125421:
			return combineCode(STREET_ADDRESS_LINE_1, REASON_11);
		case CODE_3125422:
			return combineCode(STREET_ADDRESS_LINE_1, REASON_12);
		case CODE_3125423:
			return combineCode(STREET_ADDRESS_LINE_1, REASON_13);
		case CODE_3125503:
			return combineCode(POSTAL_CODE, REASON_18);
		case CODE_3125504:
			return combineCode(STREET_ADDRESS_LINE_2, REASON_16);
		// Codes from different families can share a packed result; both of these give 10007.
		case CODE_3125600:
		case CODE_6120001:
			return combineCode(STREET_ADDRESS, REASON_7);
		// These three cases return whatever ProtocolConstants defines, not a packed or CODE_5xx
		// value.
		case CODE_5110001:
			return ProtocolConstants.STATE_PENDING;
		case CODE_5110002:
			return ProtocolConstants.STATE_ACTIVE;
		case CODE_5110003:
			return ProtocolConstants.STATE_EXPIRED;
		// Each remaining case maps one CODE_6120xxx code to one packed pair; for example, 6120045
		// gives STREET_ADDRESS_LINE_1 with REASON_2, which is 11002. A number from this family
		// with no case, such as 6120018, falls to the default.
		case CODE_6120004:
			return combineCode(TECHNICAL_CONTACT_EMAIL_ADDRESS, REASON_6);
		case CODE_6120005:
			return combineCode(COMPANY_NAME, REASON_4);
		case CODE_6120006:
			return combineCode(STATE_OR_PROVINCE, REASON_0);
		case CODE_6120007:
			return combineCode(COMPANY_CONTACT_FIRST_NAME, REASON_0);
		case CODE_6120008:
			return combineCode(COMPANY_CONTACT_LAST_NAME, REASON_0);
		case CODE_6120009:
			return combineCode(STREET_ADDRESS_LINE_1, REASON_0);
		case CODE_6120010:
			return combineCode(CITY, REASON_0);
		case CODE_6120011:
			return combineCode(COMPANY_NAME, REASON_0);
		case CODE_6120012:
			return combineCode(COUNTRY, REASON_0);
		case CODE_6120013:
			return combineCode(COMPANY_EMAIL_ADDRESS, REASON_0);
		case CODE_6120014:
			return combineCode(TECHNICAL_CONTACT_EMAIL_ADDRESS, REASON_0);
		case CODE_6120015:
			return combineCode(COMPANY_PHONE_NUMBER, REASON_0);
		case CODE_6120016:
			return combineCode(TECHNICAL_CONTACT_PHONE_NUMBER, REASON_0);
		case CODE_6120017:
			return combineCode(POSTAL_CODE, REASON_0);
		case CODE_6120019:
			return combineCode(TECHNICAL_CONTACT_FIRST_NAME, REASON_0);
		case CODE_6120020:
			return combineCode(TECHNICAL_CONTACT_LAST_NAME, REASON_0);
		case CODE_6120021:
			return combineCode(STREET_ADDRESS_LINE_1, REASON_1);
		case CODE_6120022:
			return combineCode(STREET_ADDRESS_LINE_2, REASON_1);
		case CODE_6120023:
			return combineCode(STREET_ADDRESS_LINE_3, REASON_1);
		case CODE_6120024:
			return combineCode(COMPANY_PHONE_NUMBER, REASON_1);
		case CODE_6120025:
			return combineCode(TECHNICAL_CONTACT_PHONE_NUMBER, REASON_1);
		case CODE_6120026:
			return combineCode(COMPANY_CONTACT_FIRST_NAME, REASON_1);
		case CODE_6120027:
			return combineCode(COMPANY_CONTACT_LAST_NAME, REASON_1);
		case CODE_6120028:
			return combineCode(COMPANY_NAME, REASON_1);
		case CODE_6120029:
			return combineCode(COMPANY_EMAIL_ADDRESS, REASON_1);
		case CODE_6120030:
			return combineCode(TECHNICAL_CONTACT_EMAIL_ADDRESS, REASON_1);
		case CODE_6120032:
			return combineCode(TECHNICAL_CONTACT_LAST_NAME, REASON_1);
		case CODE_6120033:
			return combineCode(CITY, REASON_1);
		case CODE_6120034:
			return combineCode(COUNTRY, REASON_1);
		case CODE_6120035:
			return combineCode(POSTAL_CODE, REASON_1);
		case CODE_6120036:
			return combineCode(STATE_OR_PROVINCE, REASON_1);
		case CODE_6120038:
			return combineCode(COMPANY_CONTACT_FIRST_NAME, REASON_5);
		case CODE_6120039:
			return combineCode(COMPANY_CONTACT_LAST_NAME, REASON_5);
		case CODE_6120040:
			return combineCode(TECHNICAL_CONTACT_FIRST_NAME, REASON_5);
		case CODE_6120041:
			return combineCode(TECHNICAL_CONTACT_LAST_NAME, REASON_5);
		case CODE_6120042:
			return combineCode(COMPANY_PHONE_NUMBER, REASON_6);
		case CODE_6120043:
			return combineCode(TECHNICAL_CONTACT_PHONE_NUMBER, REASON_6);
		case CODE_6120044:
			return combineCode(COMPANY_NAME, REASON_2);
		case CODE_6120045:
			return combineCode(STREET_ADDRESS_LINE_1, REASON_2);
		case CODE_6120046:
			return combineCode(STREET_ADDRESS_LINE_2, REASON_2);
		case CODE_6120047:
			return combineCode(STREET_ADDRESS_LINE_3, REASON_2);
		case CODE_6120048:
			return combineCode(CITY, REASON_2);
		case CODE_6120049:
			return combineCode(STATE_OR_PROVINCE, REASON_2);
		case CODE_6120050:
			return combineCode(POSTAL_CODE, REASON_2);
		case CODE_6120051:
			return combineCode(COMPANY_CONTACT_FIRST_NAME, REASON_2);
		case CODE_6120052:
			return combineCode(COMPANY_CONTACT_LAST_NAME, REASON_2);
		case CODE_6120053:
			return combineCode(COMPANY_EMAIL_ADDRESS, REASON_2);
		case CODE_6120054:
			return combineCode(TECHNICAL_CONTACT_FIRST_NAME, REASON_2);
		case CODE_6120055:
			return combineCode(TECHNICAL_CONTACT_LAST_NAME, REASON_2);
		case CODE_6120056:
			return combineCode(TECHNICAL_CONTACT_EMAIL_ADDRESS, REASON_2);
		case CODE_6120057:
			return combineCode(COMPANY_CONTACT_FIRST_NAME, REASON_3);
		case CODE_6120058:
			return combineCode(COMPANY_CONTACT_LAST_NAME, REASON_3);
		case CODE_6120059:
			return combineCode(TECHNICAL_CONTACT_FIRST_NAME, REASON_3);
		case CODE_6120060:
			return combineCode(TECHNICAL_CONTACT_LAST_NAME, REASON_3);
		case CODE_6120064:
			return combineCode(COMPANY_NAME, REASON_3);
		case CODE_6120065:
			return combineCode(COMPANY_EMAIL_ADDRESS, REASON_6);
		// Any unlisted code ends here while the flag is clear and the code lies outside the
		// isValidCode range; zero and negative values are included.
		default:
			return UNKNOWN_CODE;
		}
	}
}
