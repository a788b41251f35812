package com.lanretro.slic;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.logging.Level;

public class LicenseIterator implements Iterable<License>, Iterator<License> {

    private List<LicenseDefinition> licenses;
    private Iterator<LicenseDefinition> licenseIterator;
    private FileLogger logger = null;
    private LicenseCollection licenseData = null;
    private static final String removeMessage = decode("");

    private void load(File dir, String hasp, Level level)
        throws SlicException
    {
        TemporaryLicenseManager manager = new TemporaryLicenseManager(dir.getAbsolutePath());
        manager.addLicense(hasp);
        licenseData = manager.getLicenseCollection();
        licenses = Collections.unmodifiableList(manager.getLicenseDefinitions());
        licenseIterator = licenses.iterator();
        logger = new FileLogger();
        logger.setLevel(level);
        if (Level.OFF == level)
            return;
        logger.openLogFile(dir.getAbsolutePath());
    }

    /**
     * Creates a license iterator for the specified raw license data.
     *
     * @param hasp a raw license data buffer
     */
    public LicenseIterator(String hasp) throws SlicException {
        load(new File(new TemporaryLicenseManager().getLicenseDir()), hasp, Level.OFF
        );
    }

    /**
     * Creates a license iterator for the specified raw license data with the specified logging
     * level.
     *
     * @param hasp a raw license data buffer
     */
    public LicenseIterator(String hasp, Level logLevel) throws SlicException {
        load(new File(new TemporaryLicenseManager().getLicenseDir()), hasp, logLevel
        );
    }

    /**
     * Creates a license iterator for the license data in the provided directory
     *
     * @param hasp   a raw license data buffer
     * @param dirstr a directory containing license files
     */
    public LicenseIterator(String hasp, String dirstr) throws SlicException {
        load(new File(dirstr), hasp, Level.OFF);
    }

    /**
     * Creates a license iterator for the license data contained in the provided directory, w/ the
     * specified logging level.
     *
     * @param hasp   a raw license data buffer
     * @param dirstr a directory containing license files
     */
    public LicenseIterator(String hasp, String dirstr, Level logLevel) throws SlicException {
        load(new File(dirstr), hasp, logLevel
        );
    }

    /**
     * Returns true if there is another known license to iterate.
     *
     * @return true if there is another known license to iterate.
     */
    @Override
    public boolean hasNext() {
        return licenseIterator.hasNext();
    }

    /**
     * Returns the next known license.
     *
     * @return the next known license.
     * @throws java.util.NoSuchElementException
     *
     */
    @Override
    public License next() throws NoSuchElementException {
        int bits;
        LicenseDefinition ld = licenseIterator.next();
        License license = new License(ld,licenseData);
        license.initDates(ld, ld, ld);
        bits = ld.validate(license,
            new CheckoutOptions(4));
        if (-2147483630 == bits) {
            license.setValidHost(false);
        }
        return license;
    }

    /**
     * Reset this iterator back to the initial condition.
     */
    public void reset() {
        licenseIterator = licenses.iterator();
    }

    /**
     * Returns this iterator.
     *
     * @return this iterator.
     */
    @Override
    public Iterator<License> iterator() {

        return this;
    }

    /**
     * Always throws an unsupported operation exception.
     */
    @Override
    public void remove() throws UnsupportedOperationException {

        throw new UnsupportedOperationException(removeMessage);
    }

    /**
     * Closes the log file, if one was opened.
     */
    public final void closeLog() {

        if (null != logger) {
            logger.closeLogFile();
        }
    }

    private static String decode(String encoded) {
        if (0 == encoded.length()) {
            return ""; // no masked data: the string stays blank
        }
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 30;
                    break;
                case 4:
                    key = 61;
                    break;
                case 5:
                    key = 46;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
