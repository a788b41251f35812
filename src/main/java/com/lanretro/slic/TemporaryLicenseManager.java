/*
 * Keeps a LicenseCollection cache in memory, created empty by refresh at the end of construction,
 * and serves checkouts from it. The constructors chain down to the one that takes a directory and
 * a log level; it makes the directory if needed and opens a log file there unless the level is
 * OFF. Validation parses a text into its own throwaway collection, so it never changes the cache.
 * addLicense writes to the cache, and each createLicense builds a License over it with a check
 * bitmask and a lenient flag.
 */
package com.lanretro.slic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

/**
 * A licence manager whose licences are held in memory: it validates licences, takes licence
 * texts in and checks features out of them. {@link LicenseManager} adds the licence files of
 * its directory.
 */
public class TemporaryLicenseManager
{
    /**
     * The child tag of a licence entry that names the product: a blank placeholder, as its
     * masked data is absent.
     */
    static final String SLIC_PRODUCT_NAME = "";

    /**
     * The tag of a definition's meter count: a blank placeholder, as its masked data is
     * absent.
     */
    static final String SLIC_METER_COUNT = "";

    /**
     * The checks of a checkout that names no checks: all of them.
     */
    private static final int ALL_CHECKS = 63;

    /**
     * The signature check, which every validation makes.
     */
    private static final int SIGNATURE_CHECK = 0x10;

    protected final FileLogger logger;
    protected final File directory;

    /**
     * The licence location that the manager was opened on.
     */
    protected final String settings;
    /**
     * refresh replaces this collection rather than clearing it, so a caller still holding the old
     * one from getLicenseCollection keeps seeing its features.
     */
    protected LicenseCollection cache;

    /**
     * Opens a manager on the working directory, without a log.
     */
    public TemporaryLicenseManager() throws SlicException
    {
        this(Level.OFF);
    }

    /**
     * Opens a manager on the working directory.
     */
    public TemporaryLicenseManager(final Level logLevel) throws SlicException
    {
        // An empty path resolves against the current working directory, so this opens the manager
        // there.
        this(new File("").getAbsolutePath(), logLevel);
    }

    /**
     * Opens a manager on a licence directory, without a log.
     */
    public TemporaryLicenseManager(final String settings) throws SlicException
    {
        this(settings, Level.OFF);
    }

    /**
     * Opens a manager on a licence directory, which is made if it is missing.
     *
     * @throws SlicException with SLICSTATUS_CANTMAKEDIR if the directory can't be made
     */
    public TemporaryLicenseManager(final String settings, final Level logLevel)
            throws SlicException
    {
        this.settings = settings;
        directory = new File(settings);

        // isDirectory is tested first, so mkdirs runs only when needed. mkdirs returns false on
        // failure and also when the path exists as a file, so that case throws too.
        if (!directory.isDirectory() && !directory.mkdirs())
        {
            throw new SlicException(SlicException.SLICSTATUS_CANTMAKEDIR,
                    directory.getAbsolutePath());
        } /* End of if(). */

        logger = new FileLogger();
        logger.setLevel(logLevel);

        // With logging off no log file is opened in the directory.
        if (Level.OFF != logLevel)
        {
            logger.openLogFile(directory.getAbsolutePath());
        } /* End of if(). */

        // refresh can be overridden and is called from here, so an override runs before a
        // subclass's own constructor body and sees that subclass's fields unset.
        refresh();
    }

    /**
     * Empties the licence cache.
     */
    protected void refresh() throws SlicException
    {
        cache = new LicenseCollection(settings, logger);
    }

    /**
     * Validates a licence text: its signature and the checks that the option names.
     *
     * @return the result of the first definition that fails, else OK
     * @throws SlicException with SLICSTATUS_XMLPARSEERR if the text is not XML, or with
     *                       SLICSTATUS_NOLICENSESFOUND if it holds no licence
     */
    public LicenseValidationResult isLicenseValid(final String blocks,
                                                  final LicenseValidationOption option)
            throws SlicException
    {
        final LicenseCollection collection = new LicenseCollection(settings, logger);
        collection.parse(blocks);
        // The signature bit is always ORed in, so an option whose bitmask is 1 gives checks of
        // 0x11.
        final CheckoutOptions checks =
                new CheckoutOptions(option.toBitmask() | SIGNATURE_CHECK);
        // Stays NOLICENSESFOUND if the text has no definitions; parse has set the feature list, so
        // getLicenses returns a list, not null.
        int status = SlicException.SLICSTATUS_NOLICENSESFOUND;

        for (final License license : collection.getLicenses())
        {
            status = license.getDelegate().validate(license, checks);

            // Licences are checked in order and the first nonzero status ends the loop, so later
            // failures are not reported.
            if (0 != status)
            {
                break;
            } /* End of if(). */
        } /* End of for(license). */

        return LicenseValidationResult.fromStatus(status);
    }

    /**
     * Validates a licence file as {@link #isLicenseValid(String, LicenseValidationOption)}.
     *
     * @throws FileNotFoundException if the file can't be opened
     * @throws SlicException         with SLICSTATUS_FILEREADERR if it can't be read
     */
    public LicenseValidationResult isLicenseValid(final File file,
                                                  final LicenseValidationOption option)
            throws FileNotFoundException, SlicException
    {
        final String blocks;

        try
        {
            blocks = readFile(file);
        } /* End of try block. */
        catch (final FileNotFoundException fnfe)
        {
            // FileNotFoundException is an IOException, so it is caught first and rethrown as
            // itself; otherwise the next clause would wrap it as a read error.
            throw fnfe;
        } /* End of catch(). */
        catch (final IOException ioe)
        {
            throw new SlicException(SlicException.SLICSTATUS_FILEREADERR, ioe.toString());
        } /* End of catch(). */

        return isLicenseValid(blocks, option);
    }

    protected String readFile(final File file) throws IOException
    {
        // readAllBytes reads to the end of the stream, and the finally block closes the stream
        // even if reading fails; the bytes become a string in the platform's default charset.
        final FileInputStream input = new FileInputStream(file);

        try
        {
            return new String(input.readAllBytes());
        } /* End of try block. */
        finally
        {
            input.close();
        } /* End of finally. */
    }

    /**
     * Takes a licence text into the cache, leaving out the features that it holds already.
     */
    public void addLicense(final String blocks) throws SlicException
    {
        // true makes add skip features the cache already holds, but a feature repeated within this
        // one text is still added twice.
        cache.add(blocks, true);
    }

    final LicenseCollection getLicenseCollection()
    {
        return cache;
    }

    /**
     * Each License wraps one definition, so unwrapping gives the cache's definitions in order; a
     * cache with nothing parsed gives an empty list rather than null.
     */
    final List<LicenseDefinition> getLicenseDefinitions()
    {
        final LinkedList<LicenseDefinition> definitions = new LinkedList<LicenseDefinition>();
        final LinkedList<License> licenses = cache.getLicenses();

        if (null != licenses)
        {
            for (final License license : licenses)
            {
                definitions.add(license.getDelegate());
            } /* End of for(license). */
        } /* End of if(). */

        return definitions;
    }

    public String getLicenseDir()
    {
        return directory.getAbsolutePath();
    }

    /**
     * Checks a feature out of the cache, making every check.
     *
     * @param feature the feature name
     * @param product the product version that the licence must cover
     * @throws SlicException with the status of the lookup if it fails
     */
    public License createLicense(final String feature, final String product)
            throws SlicException
    {
        // false asks for a strict checkout; the Ex variant passes true with the same checks.
        return new License(cache, feature, product, new CheckoutOptions(ALL_CHECKS), false,
                logger);
    }

    /**
     * As {@link #createLicense(String, String)}, but an expired licence or one that starts
     * later is checked out too (leniently).
     */
    public License createLicenseEx(final String feature, final String product)
            throws SlicException
    {
        return new License(cache, feature, product, new CheckoutOptions(ALL_CHECKS), true,
                logger);
    }

    /**
     * Checks a feature out of the cache.
     *
     * @param feature      the feature name
     * @param product      the product version that the licence must cover
     * @param serialNumber the name of a setting that the licence must hold (its extra feature)
     * @param expiryDate   the value that the setting must have
     * @param seats        the checks to make, as the bits of {@link CheckoutOptions}
     * @throws SlicException with the status of the lookup if it fails
     */
    public License createLicense(final String feature, final String product,
                                 final String serialNumber, final String expiryDate,
                                 final int seats) throws SlicException
    {
        // No bit is added to seats here, so its value alone picks the checks; 63 gives the same
        // checks as the two-argument form.
        return new License(cache, feature, product, serialNumber, expiryDate,
                new CheckoutOptions(seats), false, logger);
    }

    /**
     * As {@link #createLicense(String, String, String, String, int)}, but leniently.
     */
    public License createLicenseEx(final String feature, final String product,
                                   final String serialNumber, final String expiryDate,
                                   final int seats) throws SlicException
    {
        return new License(cache, feature, product, serialNumber, expiryDate,
                new CheckoutOptions(seats), true, logger);
    }
}
