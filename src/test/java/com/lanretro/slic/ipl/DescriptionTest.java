/*
 * Checks that the request and response model types compare by content and render readable text.
 * The types covered are requests, source types, street and mailing addresses, and responses built
 * from entitlements and fulfillment errors. Each test builds an object and an equal twin from
 * separate instances, then variants that each differ in one field, and ends by checking fragments
 * of toString. The private helper builds HashSets, so element order never affects a comparison.
 */
package com.lanretro.slic.ipl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;

/**
 * Comparing and describing requests, responses, addresses and source types.
 */
public class DescriptionTest {

	/**
	 * Shared source type; tests compare it with freshly built instances, so equality must rest on
	 * the name rather than on identity.
	 */
	private static final RequestSourceType CONSOLE = new RequestSourceType("console");

	@Test
	public void comparesAndDescribesRequests() {
		Request request = new Request(set("S1", "S2"), set("P1"), Locale.FRANCE, CONSOLE);
		// The serials are given in reverse order and the source type is a new object, so equals
		// must ignore set order and instance identity.
		Request same = new Request(set("S2", "S1"), set("P1"), Locale.FRANCE, new RequestSourceType("console"));
		assertEquals(request, same);
		// Equal requests must also share a hash code, or they would misbehave as keys in hash sets
		// and maps.
		assertEquals(request.hashCode(), same.hashCode());
		// This and the next two lines each change one field: the locale, the serial set, and then
		// the locale and source type both set to null.
		assertFalse(request.equals(new Request(set("S1", "S2"), set("P1"), Locale.US, CONSOLE)));
		assertFalse(request.equals(new Request(set("S1"), set("P1"), Locale.FRANCE, CONSOLE)));
		assertFalse(request.equals(new Request(set("S1", "S2"), set("P1"), null, null)));
		// Requests whose fields are all null must compare without throwing and count as equal.
		assertEquals(new Request(null, null, null, null), new Request(null, null, null, null));

		String text = request.toString();
		// Only contains is used because HashSet iteration order is not fixed; each serial and
		// product is followed by a space, the locale appears as Locale.toString gives it
		// ("fr_FR"), and the source name comes last.
		assertTrue(text, text.contains("S1 ") && text.contains("S2 ") && text.contains("P1 ")
				&& text.contains("fr_FR") && text.endsWith("console"));
	}

	@Test
	public void comparesSourceTypesByName() {
		assertEquals(CONSOLE, new RequestSourceType("console"));
		assertEquals(CONSOLE.hashCode(), new RequestSourceType("console").hashCode());
		assertFalse(CONSOLE.equals(new RequestSourceType("agent")));
		// A null name on the receiving side must not throw and must compare unequal.
		assertFalse(new RequestSourceType(null).equals(CONSOLE));
		assertEquals("console", CONSOLE.toString());
	}

	@Test
	public void comparesAndDescribesAddresses() {
		StreetAddress street = new StreetAddress("1 Main St", "Suite 2");
		// The two-argument constructor must equal the three-argument one with a null third line.
		assertEquals(street, new StreetAddress("1 Main St", "Suite 2", null));
		assertEquals(street.hashCode(), new StreetAddress("1 Main St", "Suite 2", null).hashCode());
		assertFalse(street.equals(new StreetAddress("1 Main St")));
		assertEquals("1 Main St, Suite 2", street.toString());
		// A null line is skipped, and the remaining lines are joined with ", ".
		assertEquals("Suite 2, Floor 3", new StreetAddress(null, "Suite 2", "Floor 3").toString());

		MailingAddress address = new MailingAddress(street, "Springfield", "US", "12345", "IL");
		MailingAddress same = new MailingAddress(new StreetAddress("1 Main St", "Suite 2"), "Springfield", "US",
				"12345", "IL");
		assertEquals(address, same);
		assertEquals(address.hashCode(), same.hashCode());
		// Leaving out the state ("IL") makes the address differ.
		assertFalse(address.equals(new MailingAddress(street, "Springfield", "US", "12345")));
		assertFalse(address.equals(new MailingAddress(null, "Springfield", "US", "12345", "IL")));
		String text = address.toString();
		// The text starts with the street, then the city, a space and the state, and ends with the
		// postal code.
		assertTrue(text, text.startsWith("1 Main St, Suite 2, Springfield IL") && text.endsWith("12345"));
	}

	@Test
	public void comparesAndDescribesResponses() {
		Entitlement entitlement = new Entitlement(EntitlementType.STRING_KEY, "S1", "KEY-1");
		FulfillmentError error = new FulfillmentError(set("S2"), 1, "5110001", "m", "d");
		Response response = new Response(set(entitlement), new HashSet<FulfillmentError>(Collections.singleton(error)));
		Response same = new Response(set(new Entitlement(EntitlementType.STRING_KEY, "S1", "KEY-1")),
				new HashSet<FulfillmentError>(Collections.singleton(new FulfillmentError(set("S2"), 1, "5110001", "m", "d"))));
		assertEquals(response, same);
		assertEquals(response.hashCode(), same.hashCode());
		// This and the next two checks change one part each: the entitlement type, null
		// entitlements, and an empty error set.
		assertFalse(response.equals(new Response(set(new Entitlement(EntitlementType.SYMXML, "S1", "KEY-1")),
				same.getErrors())));
		assertFalse(response.equals(new Response(null, same.getErrors())));
		assertFalse(response.equals(new Response(same.getEntitlements(), new HashSet<FulfillmentError>())));

		String text = response.toString();
		// The text starts with a count (1 here, 0 for null sets on the next line), and an
		// entitlement renders as type, serial and key joined by ", ".
		assertTrue(text, text.startsWith("1") && text.contains("STRING_KEY, S1, KEY-1") && text.contains(error.toString()));
		assertTrue(new Response(null, null).toString().startsWith("0"));
	}

	@SafeVarargs
	private static <T> Set<T> set(T... values) {
		return new HashSet<T>(Arrays.asList(values));
	}
}
