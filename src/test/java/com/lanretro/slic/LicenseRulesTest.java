/*
 * Exercises the pieces beneath the manager directly: the two-way map between validation results
 * and status codes, the bit range of checkout options, the options a licence derives from its
 * lifecycle, and the parsing and matching of host IDs. Refusals are checked by the status on the
 * thrown SlicException, which is SLICSTATUS_CORRUPTLICENSE for bad host data.
 */
package com.lanretro.slic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Assume;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The rules that the licence manager's jobs rest on.
 */
public class LicenseRulesTest
{
    @Test
    public void validationResultsAndStatusesMapBothWays() throws Exception
    {
        // The two arrays line up by index; OK pairs with status 0, so a success result maps to no
        // error status.
        final LicenseValidationResult[] results = {
            LicenseValidationResult.OK, LicenseValidationResult.BADHOSTID,
            LicenseValidationResult.FEATURENOTFOUND, LicenseValidationResult.FUTURESTARTDATE,
            LicenseValidationResult.CORRUPT, LicenseValidationResult.EXPIRED,
            LicenseValidationResult.VERSIONMISMATCH };
        final int[] statuses = { 0, SlicException.SLICSTATUS_BADHOSTID,
            SlicException.SLICSTATUS_FEATURENOTFOUND, SlicException.SLICSTATUS_FUTURESTARTDATE,
            SlicException.SLICSTATUS_CORRUPTLICENSE, SlicException.SLICSTATUS_EXPIREDLICENSE,
            SlicException.SLICSTATUS_VERSIONMISMATCH };

        for (int ii = 0; ii < results.length; ii++)
        {
            assertEquals(statuses[ii], new SlicException(results[ii]).getStatus());
            assertSame(results[ii], LicenseValidationResult.fromStatus(statuses[ii]));
        }
        // A status with no matching result is thrown back as a SlicException that carries that
        // same status.
        try
        {
            LicenseValidationResult.fromStatus(SlicException.SLICSTATUS_NOLICENSESFOUND);
            fail("a status without a result was mapped");
        }
        catch (final SlicException e)
        {
            assertEquals(SlicException.SLICSTATUS_NOLICENSESFOUND, e.getStatus());
        }
    }

    @Test
    public void checkoutOptionsTakeBitsUpTo63() throws Exception
    {
        final Element element = XmlParser.parse("<feature><definition/></feature>").getDocumentElement();
        final Feature feature = new Feature(element, true, new FileLogger());
        final LicenseDefinition definition =
                new LicenseDefinition((Element) element.getFirstChild(), feature);

        // validate returns the status rather than throwing: 64 needs a seventh bit and -1 sets
        // every bit, so both fall outside the six option bits.
        assertEquals(SlicException.SLICSTATUS_BADPARAM, definition.validate(null, new CheckoutOptions(64)));
        assertEquals(SlicException.SLICSTATUS_BADPARAM, definition.validate(null, new CheckoutOptions(-1)));
        // end, start, host ID and version: an undated definition without host ID or version passes
        assertEquals(0, definition.validate(null, new CheckoutOptions(15)));
        // the checks a licence passes leave out the date that it fails
        final License licence = new License(definition, null);
        // Left as it is, the licence sets all six bits, 63; EXPIRED clears the bit of value 1 to
        // give 62, and FUTURE clears the bit of value 2 to give 61.
        assertEquals(63, licence.toCheckoutOptions().getOption());
        licence.setLifecycle(License.Lifecycle.EXPIRED);
        assertEquals(62, licence.toCheckoutOptions().getOption());
        licence.setLifecycle(License.Lifecycle.FUTURE);
        assertEquals(61, licence.toCheckoutOptions().getOption());
    }

    @Test
    public void hostIdTypesCheckTheirIds() throws Exception
    {
        // An Ethernet ID is exactly 12 hex digits in either case; 11 digits or colon separators
        // are refused, and the default type rejects the same valid digits.
        assertTrue(HostIdType.isValidHostId(HostIdType.ETHERNET_TYPE, "0a1B2c3D4e5F"));
        assertFalse(HostIdType.isValidHostId(HostIdType.ETHERNET_TYPE, "0a1B2c3D4e5"));
        assertFalse(HostIdType.isValidHostId(HostIdType.ETHERNET_TYPE, "0a:1B:2c:3D4"));
        assertFalse(HostIdType.isValidHostId(HostIdType.DEFAULT_TYPE, "0a1B2c3D4e5F"));
        assertSame(HostIdType.ETHERNET, HostIdType.fromValue(HostIdType.ETHERNET_TYPE));
        assertSame(HostIdType.INTERNET, HostIdType.fromValue(HostIdType.INTERNET_TYPE));
        // fromValue throws SLICSTATUS_CORRUPTLICENSE for the default type and for 3, which maps to
        // no type.
        for (final int refused : new int[] { HostIdType.DEFAULT_TYPE, 3 })
        {
            try
            {
                HostIdType.fromValue(refused);
                fail("host ID type " + refused + " was taken");
            }
            catch (final SlicException e)
            {
                assertEquals(SlicException.SLICSTATUS_CORRUPTLICENSE, e.getStatus());
            }
        }
    }

    @Test
    public void hostIdsParseTypeAndIdAndMatchThisMachine() throws Exception
    {
        // Host IDs take the form type:id, here type 1 for Ethernet; an empty string gives a null
        // ID instead of an error.
        final HostId ethernet = new HostId("1:0a1b2c3d4e5f", null);
        assertSame(HostIdType.ETHERNET, ethernet.getType());
        assertEquals("0a1b2c3d4e5f", ethernet.getHostId());
        assertNull(new HostId("", null).getHostId());
        // Refused cases: no type prefix, the unmapped type 3, and an Ethernet ID that is too
        // short.
        for (final String refused : new String[] { "0a1b2c3d4e5f", "3:0a1b2c3d4e5f", "1:0a1b" })
        {
            try
            {
                new HostId(refused, null);
                fail("host ID " + refused + " was taken");
            }
            catch (final SlicException e)
            {
                assertEquals(SlicException.SLICSTATUS_CORRUPTLICENSE, e.getStatus());
            }
        }

        final String[] macs = HostId.getMacAddresses(null);
        // Skips, rather than fails, on a machine without network addresses.
        Assume.assumeTrue(macs.length > 0);
        // The upper-cased first address still matches, so the comparison ignores case; the fixed
        // Ethernet ID and a null host are expected not to match.
        assertTrue(HostMatcher.matchesHost(new HostId("1:" + macs[0].toUpperCase(), null), null));
        assertFalse(HostMatcher.matchesHost(ethernet, null));
        assertFalse(HostMatcher.matchesHost(null, null));
    }
}
