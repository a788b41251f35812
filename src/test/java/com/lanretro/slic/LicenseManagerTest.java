/*
 * Drives LicenseManager and LicenseIterator through their public calls against a fresh temporary
 * licence directory. Each test gets a new manager from open(). Failures are checked through
 * assertStatus by the SlicException status they carry, so a wrong status and a missing exception
 * both fail. Inputs are either not XML or well-formed XML that holds no licence, so every path
 * tested ends in a refusal or an empty result.
 */
package com.lanretro.slic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The licence manager's jobs, through LicenseManager and LicenseIterator as a caller uses them.
 */
public class LicenseManagerTest
{
    /** Well-formed XML that holds no licence. */
    private static final String NO_LICENCE = "<?xml version=\"1.0\"?><data><item>1</item></data>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File dir;
    private LicenseManager manager;

    /**
     * Runs before every test: the manager gets a subdirectory that does not exist yet, with
     * logging off, and the first test asserts that it was created.
     */
    @Before
    public void open() throws Exception
    {
        dir = new File(folder.getRoot(), "licences");
        manager = new LicenseManager(dir.getPath(), Level.OFF);
    }

    interface Call
    {
        void run() throws Exception;
    }

    /**
     * fail throws an AssertionError, which the catch does not take, so a call that returns
     * normally fails the test; any other exception also propagates.
     */
    private static void assertStatus(final int status, final Call call) throws Exception
    {
        try
        {
            call.run();
            fail("expected SlicException " + status);
        }
        catch (final SlicException e)
        {
            assertEquals(status, e.getStatus());
        }
    }

    /**
     * Creates or overwrites a file under dir, which must already exist; the manager built in
     * open() made it.
     */
    private File write(final String name, final String text) throws IOException
    {
        final File file = new File(dir, name);
        final FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    @Test
    public void opensOnItsDirectoryMakingItOrRefusing() throws Exception
    {
        assertTrue(dir.isDirectory());
        assertEquals(dir.getAbsolutePath(), manager.getLicenseDir());
        // The no-argument constructor uses the working directory, which new File("") resolves to.
        assertEquals(new File("").getAbsolutePath(), new LicenseManager().getLicenseDir());

        // A regular file cannot hold a subdirectory, so creating the licence directory beneath it
        // fails with SLICSTATUS_CANTMAKEDIR.
        final File plainFile = folder.newFile("plain");
        assertStatus(SlicException.SLICSTATUS_CANTMAKEDIR,
                () -> new LicenseManager(new File(plainFile, "sub").getPath()));
    }

    @Test
    public void validatesOnlyXmlThatHoldsLicences() throws Exception
    {
        assertStatus(SlicException.SLICSTATUS_XMLPARSEERR,
                () -> manager.isLicenseValid("not xml", LicenseValidationOption.VALIDATE_ALL));
        // NO_LICENCE is refused with SLICSTATUS_NOLICENSESFOUND even under VALIDATE_NONE, so
        // finding no licence is an error whatever the option.
        assertStatus(SlicException.SLICSTATUS_NOLICENSESFOUND,
                () -> manager.isLicenseValid(NO_LICENCE, LicenseValidationOption.VALIDATE_NONE));
        assertStatus(SlicException.SLICSTATUS_NOLICENSESFOUND, () -> manager.isLicenseValid(
                write("data.xml", NO_LICENCE), LicenseValidationOption.VALIDATE_ALL));
        try
        {
            // The File overload lets a missing file's FileNotFoundException through unwrapped,
            // whereas installLicense reports the same case as SLICSTATUS_FILEREADERR.
            manager.isLicenseValid(new File(dir, "missing"), LicenseValidationOption.VALIDATE_ALL);
            fail("a missing file was validated");
        }
        catch (final FileNotFoundException expected)
        {
        }
    }

    @Test
    public void installRefusesNullUnreadableAndInvalidLicences() throws Exception
    {
        // The casts pick the File and String overloads; both refuse null with SLICSTATUS_BADPARAM.
        assertStatus(SlicException.SLICSTATUS_BADPARAM, () -> manager.installLicense((File) null));
        assertStatus(SlicException.SLICSTATUS_BADPARAM, () -> manager.installLicense((String) null));
        assertStatus(SlicException.SLICSTATUS_FILEREADERR,
                () -> manager.installLicense(new File(dir, "missing")));
        assertStatus(SlicException.SLICSTATUS_XMLPARSEERR, () -> manager.installLicense("not xml"));
        assertStatus(SlicException.SLICSTATUS_NOLICENSESFOUND,
                () -> manager.installLicense(NO_LICENCE));
        // No refused install leaves a file behind in the directory.
        assertEquals(0, dir.list().length);
    }

    @Test
    public void rewriteForHostAndVersionRefusesWhatInstallRefuses() throws Exception
    {
        // The version-and-host overloads refuse null, missing and licence-free input with the same
        // statuses as the one-argument installs, and they also write nothing.
        assertStatus(SlicException.SLICSTATUS_BADPARAM,
                () -> manager.installLicense((String) null, "2.0", "host"));
        assertStatus(SlicException.SLICSTATUS_BADPARAM,
                () -> manager.installLicense((File) null, "2.0", "host"));
        assertStatus(SlicException.SLICSTATUS_FILEREADERR,
                () -> manager.installLicense(new File(dir, "missing"), "2.0", "host"));
        assertStatus(SlicException.SLICSTATUS_NOLICENSESFOUND,
                () -> manager.installLicense(NO_LICENCE, "2.0", "host"));
        assertEquals(0, dir.list().length);
    }

    @Test
    public void startLicensesPassesOverWhatIsNoLicence() throws Exception
    {
        write("data.xml", NO_LICENCE);
        // A directory holding only non-licence XML still starts with true, while the overload
        // given text returns null; the file stays in place.
        assertTrue(manager.startLicenses("host"));
        assertNull(manager.startLicenses("host", NO_LICENCE));
        assertTrue(new File(dir, "data.xml").isFile());
    }

    @Test
    public void consolidatedFileLeavesOutWhatIsNoLicence() throws Exception
    {
        assertEquals("", manager.getConsolidatedLicenseFile());
        write("data.xml", NO_LICENCE);
        write("notes.txt", "not xml");
        // Files that are not XML or hold no licence add nothing, so the result stays empty with
        // both the default and the (true, false) flags.
        assertEquals("", manager.getConsolidatedLicenseFile());
        assertEquals("", manager.getConsolidatedLicenseFile(true, false));
    }

    @Test
    public void checkoutRefusesABadVersionAndAMissingLicence() throws Exception
    {
        // A version that is not numeric, such as "one", is refused with SLICSTATUS_BADPARAM, ahead
        // of the missing-licence status that "1.0" gets below.
        assertStatus(SlicException.SLICSTATUS_BADPARAM, () -> manager.createLicense("feature", "one"));
        assertStatus(SlicException.SLICSTATUS_BADPARAM,
                () -> manager.createLicenseEx("feature", "one", "name", "value", 1));
        // With a valid version such as "1.0", the empty directory yields
        // SLICSTATUS_NOLICENSESFOUND.
        assertStatus(SlicException.SLICSTATUS_NOLICENSESFOUND,
                () -> manager.createLicense("feature", "1.0"));
        assertStatus(SlicException.SLICSTATUS_NOLICENSESFOUND,
                () -> manager.createLicenseEx("feature", "1.0", "name", "value", 0));
    }

    @Test
    public void iteratorListsTheLicencesOfRawData() throws Exception
    {
        // The iterator parses the raw text at construction, so bad XML fails there, licence-free
        // XML gives an empty iteration, and remove is unsupported.
        final LicenseIterator licences = new LicenseIterator(NO_LICENCE, dir.getPath());
        assertFalse(licences.hasNext());
        try
        {
            licences.remove();
            fail("remove() is not supported");
        }
        catch (final UnsupportedOperationException expected)
        {
        }
        assertStatus(SlicException.SLICSTATUS_XMLPARSEERR,
                () -> new LicenseIterator("not xml", dir.getPath()));
    }
}
