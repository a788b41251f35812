package com.lanretro.slic;

import com.lanretro.slic.crypto.SecureTokenCodec;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LicenseManager extends TemporaryLicenseManager
{

    /*
     * Lowest license format version that is accepted.
     */
    private static final int MIN_FORMAT_VERSION = 2;
    private static final int NOT_FOUND = -1;

    /*
     * Encoded message texts, decoded once when the class is loaded.
     */
    private static final String[] strings;

    static
    {
        final String[] decoded = new String[65];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int pieceLength = '-';
        int idx = -1;
        boolean lastPart = false;

        /*
         * Each piece is preceded by a character holding its length.
         */
        if (0 == packedLength)
        {
            java.util.Arrays.fill(decoded, ""); // no masked data: every entry stays blank
        }
        else while (true)
        {
            idx++;
            decoded[count++] = decode(packed.substring(idx, idx + pieceLength));
            idx += pieceLength;

            if (idx < packedLength)
            {
                pieceLength = packed.charAt(idx);
                continue;
            } /* End of if(). */

            if (lastPart)
            {
                break;
            } /* End of if(). */

            lastPart = true;
            packed = "";
            packedLength = "".length();
            pieceLength = '\u001f';
            idx = -1;
        } /* End of while (pieces). */

        strings = decoded;
    }

    private static String COMMENT_START;

    static
    {
        COMMENT_START = SlicStrings.BEGIN_OPEN + SlicStrings.COMMENT_TAG + " ";
    }

    private static String LICENSE_START;

    static
    {
        LICENSE_START = SlicStrings.BEGIN_OPEN + SlicStrings.LICENSE_TAG + " ";
    }

    private static String UNIQUE_ID_START;

    static
    {
        UNIQUE_ID_START = SlicStrings.BEGIN_OPEN + SlicStrings.UNIQUE_ID_TAG + " ";
    }

    /*
     * A String that holds the empty license text.
     */
    private static String EMPTY_LICENSE_TEXT;

    static
    {
        EMPTY_LICENSE_TEXT = "";
    }

    /**
     * Decodes one piece of the encoded message texts.
     *
     * @param encoded
     * @return
     */
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();

        for (int ii = 0; ii < chars.length; ii++)
        {
            final int key;

            switch (ii % 7)
            {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 29;
                    break;
                case 4:
                    key = 88;
                    break;
                case 5:
                    key = 25;
                    break;
                default:
                    key = 6;
                    break;
            } /* End of switch. */

            chars[ii] = (char) (chars[ii] ^ key);
        } /* End of for(ii). */

        return new String(chars).intern();
    } /* End of method decode(). */

    /**
     * Refreshes the license cache.
     *
     * @throws com.lanretro.slic.SlicException
     */
    @Override
    protected void refresh() throws SlicException
    {
        super.refresh();
        cache.load(directory);
    }

    /**
     * Find next marker.
     *
     * @param blocks
     * @param startingIndex
     * @return
     */
    private final int findNextMarker(
            final String blocks, final int startingIndex)
    {
        int commentIdx = blocks.indexOf(COMMENT_START, startingIndex);
        int licenseIdx = blocks.indexOf(LICENSE_START, startingIndex);
        int uniqueIdIdx = blocks.indexOf(UNIQUE_ID_START, startingIndex);

        if (commentIdx == NOT_FOUND)
        {
            commentIdx = Integer.MAX_VALUE;
        }

        if (licenseIdx == NOT_FOUND)
        {
            licenseIdx = Integer.MAX_VALUE;
        }

        if (uniqueIdIdx == NOT_FOUND)
        {
            uniqueIdIdx = Integer.MAX_VALUE;
        }

        int nextIdx = (commentIdx > licenseIdx) ? licenseIdx : commentIdx;
        nextIdx = (nextIdx > uniqueIdIdx) ? uniqueIdIdx : nextIdx;
        return (nextIdx == Integer.MAX_VALUE) ? NOT_FOUND : nextIdx;
    } /* End of method findNextMarker(). */

    /**
     * Find marker end.
     *
     * @param blocks
     * @param startingIndex
     * @return
     * @throws com.lanretro.slic.SlicException
     */
    private final int findMarkerEnd(
            final String blocks, final int startingIndex)
            throws SlicException
    {
        final int idx;
        int index;

        if (blocks.startsWith(COMMENT_START, startingIndex))
        {
            index = blocks.indexOf(
                    SlicStrings.END_OPEN_MARKER, startingIndex);

            if (NOT_FOUND == index)
            {
                logger.logp(Level.SEVERE, toString(),
                        strings[38],
                        strings[51] + blocks);
                throw new SlicException(SlicException.SLICSTATUS_UNEXPECTED,
                        strings[16] + blocks);
            }

            idx = index + SlicStrings.END_OPEN_MARKER.length();
        } /* End of if(). */
        else
        {
            index = blocks.indexOf(SlicStrings.END_MARKER,
                    startingIndex);

            if (NOT_FOUND == index)
            {
                logger.logp(Level.SEVERE,
                        toString(),
                        strings[59],
                        strings[21] + blocks);
                throw new SlicException(SlicException.SLICSTATUS_UNEXPECTED,
                        strings[12] + blocks);
            }

            idx = index + SlicStrings.END_MARKER.length();
        } /* End of else(). */

        return idx;
    } /* End of method findMarkerEnd(). */

    /**
     * Split entries.
     *
     * @param blocks
     * @return
     */
    private final LinkedList<String> splitEntries(final String blocks)
    {
        final LinkedList<String> returnValue = new LinkedList<String>();
        int idx = 0;

        while (NOT_FOUND != (idx = this.findNextMarker(blocks, idx)))
        {
            try
            {
                final int endIdx = this.findMarkerEnd(blocks, idx);
                returnValue.add(blocks.substring(idx, endIdx));
                idx = endIdx;
            } /* End of try block. */
            catch (final SlicException sle)
            {
                logger.logp(Level.SEVERE, toString(),
                        strings[20], strings[34] + idx
                                + strings[28] + blocks);
                break;
            } /* End of catch(). */
        } /* End of while block (multiple entries). */

        return returnValue;
    } /* End of method splitEntries(). */

    /**
     * Does the supplied XML element match the product name?
     *
     * @param element    The element to check.
     * @param product    The product name to use for the check.
     * @param matchFound Whether an earlier element already matched.
     * @return true if it matches, false if it does not and no earlier element
     *         matched
     * @throws com.lanretro.slic.SlicException if it does not match although
     *         an earlier element matched
     */
    private final boolean matchesProduct(final Element element,
                                         final String product, final boolean matchFound)
            throws SlicException
    {
        boolean returnValue = false;
        final Element productElement = XmlHelper.findChildElement(element,
                LicenseManager.SLIC_PRODUCT_NAME);
        final String productName = XmlHelper.getElementText(productElement,
                logger);

        if (product.equals(productName))
        {
            returnValue = true;
        } /* End of if(). */
        else if (matchFound)
        {
            logger.logp(Level.WARNING, toString(),
                    strings[52],
                    strings[5] + product + strings[42] + productName);
            throw new SlicException(-2147483627,
                    strings[48] + product
                            + strings[33] + productName);
        } /* End of else if(). */

        return returnValue;
    } /* End of method matchesProduct(). */

    /**
     * Has a valid version?
     *
     * @param element
     * @return
     */
    private final boolean hasValidVersion(final Element element)
            throws NumberFormatException, SlicException
    {
        return (null != findCurrentVersion(element));
    } /* End of method hasValidVersion(). */

    /**
     * Find current version.
     *
     * @param element
     * @return
     */
    private final Element findCurrentVersion(final Element element)
            throws NumberFormatException, SlicException
    {
        Element returnValue = null;
        final Element versionElement = XmlHelper.findChildElement(
                element, SlicStrings.VERSION_TAG);
        final String version = XmlHelper.getElementText(
                versionElement, logger);
        final int licenseVersion = Integer.parseInt(version);

        if (licenseVersion >= MIN_FORMAT_VERSION)
        {
            returnValue = versionElement;
        } /* End of if(). */

        return returnValue;
    } /* End of method findCurrentVersion(). */

    /**
     * Any matches?
     *
     * @param data
     * @param product
     * @return
     */
    private final boolean anyMatchesProduct(
            final NodeList data, final String product)
            throws SlicException
    {
        boolean matchFound = false;
        final int dataSize = data.getLength();

        for (int ii = 0; ii < dataSize; ii++)
        {
            final Node parent = data.item(ii).getParentNode();
            final Element parentElement = (Element) parent.getParentNode();

            if (!matchesProduct(parentElement, product, matchFound))
            {
                return false;
            } /* End of if(). */

            final boolean validVersion;

            try
            {
                validVersion = hasValidVersion(parentElement);
            } /* End of try block. */
            catch (final NumberFormatException nfe)
            {
                logger.logp(Level.WARNING, toString(),
                        strings[8],
                        strings[22] + nfe.toString());
                throw new SlicException(-2147483627,
                        strings[22] + nfe.toString());
            } /* End of catch(). */

            if (validVersion)
            {
                matchFound = true;
            } /* End of if(). */
        } /* End of for(ii) block. */

        return true;
    } /* End of method anyMatchesProduct(). */

    /**
     * Map to parent elements.
     *
     * @param data
     * @return
     */
    private final Element[] mapToParentElements(final Element[] data)
    {
        final Element[] parentElements = new Element[data.length];
        int currElement = 0;

        for (final Element element : data)
        {
            final Element parent = (Element) element.getParentNode();
            parentElements[currElement++] = XmlHelper.findChildElement(parent,
                    SlicStrings.textNodeName);
        } /* End of for(element). */

        return parentElements;
    } /* End of method mapToParentElements(). */

    /**
     * Collect licence elements.
     *
     * @param data
     * @return
     * @throws com.lanretro.slic.SlicException
     */
    private final Element[] collectLicenseElements(
            final NodeList data)
            throws SlicException
    {
        final LinkedList<Element> versionElements = new LinkedList<Element>();
        final int dataSize = data.getLength();

        for (int ii = 0; ii < dataSize; ii++)
        {
            final Node currNode = data.item(ii);
            final Element parent = (Element) currNode.getParentNode().getParentNode();

            try
            {
                final Element versionElement =
                        findCurrentVersion(parent);

                if (null != versionElement)
                {
                    versionElements.add(versionElement);
                } /* End of if(). */
            } /* End of try block. */
            catch (final NumberFormatException nfe)
            {
                logger.logp(Level.SEVERE, toString(), 
                        strings[2],
                        strings[60] + nfe.toString());
                throw new SlicException(-2147483627,
                        strings[22] + nfe.toString());
            } /* End of catch(). */
        } /* End of for(ii) block. */

        final Object[] versionArray = versionElements.toArray();
        final Element[] returnValue = new Element[versionArray.length];
        int currElement = 0;

        for (final Object element : versionArray)
        {
            returnValue[currElement++] = (Element) element;
        } /* End of for(object). */

        return returnValue;
    } /* End of method collectLicenseElements(). */

    /**
     * Parses the license data.
     *
     * @param document
     * @param productName
     * @return null if there are no licenses or they do not match the product
     * @throws com.lanretro.slic.SlicException
     */
    private final ElementUpdater parseLicenseData(
            final Document document, final String productName)
            throws SlicException
    {
        ElementUpdater returnValue = null;
        final NodeList licenses =
                document.getElementsByTagName(SlicStrings.LICENSE_ENTRY_TAG);
        boolean matchFound = (licenses.getLength() != 0);
        matchFound = (matchFound)
                ? anyMatchesProduct(licenses, productName)
                : matchFound;

        if (matchFound)
        {
            final Element[] versionNodes =
                    collectLicenseElements(licenses);
            final Element[] textNodes = mapToParentElements(versionNodes);
            returnValue = new ElementUpdater(licenses, textNodes, versionNodes,
                    logger);
        } /* End of if(). */

        return returnValue;
    } /* End of method parseLicenseData(). */

    /**
     * Get the license blocks from an XML document.
     *
     * @param document
     * @return
     */
    private final String[] extractLicenseBlocks(final Document document)
    {
        final String text = XmlHelper.toXmlString(
                document.getDocumentElement(), false);

        return getLicenseBlocks(text);
    } /* End of method extractLicenseBlocks(). */

    /**
     * Get the license blocks.
     *
     * @param text
     * @return
     */
    private final String[] getLicenseBlocks(
            final String text)
    {
        final String[] keyLicenses =
                extractSegments(text, SlicStrings.KEY_BLOCK_START);
        final String[] traitBlocks =
                extractSegments(text, SlicStrings.TRAIT_BLOCK_START);
        final String[] licenseBlocks = new String[keyLicenses.length
                + traitBlocks.length];

        for (int ii = 0; ii < licenseBlocks.length; ii++)
            if (ii < keyLicenses.length)
            {
                licenseBlocks[ii] = keyLicenses[ii];
            } /* End of if. */
            else
            {
                licenseBlocks[ii] = traitBlocks[ii - keyLicenses.length];
            } /* End of else. */

        return licenseBlocks;
    } /* End of method getLicenseBlocks(). */

    /**
     * Get the license substrings from the parent.
     *
     * @param parent
     * @param type
     * @return
     */
    private final String[] extractSegments(final String parent,
                                           final String type)
    {
        int count = 0;
        int idx = 0;

        while (NOT_FOUND != (idx = parent.indexOf(type, idx + 1)))
        {
            count++;
        } /* End of while (count). */

        final String[] licenseBlocks = new String[count];
        idx = 0;

        for (int ii = 0; ii < count; ii++)
        {
            final int startIdx = parent.indexOf(type, idx);
            idx = parent.indexOf(SlicStrings.END_MARKER, startIdx)
                    + SlicStrings.END_MARKER.length();
            licenseBlocks[ii] = parent.substring(startIdx, idx);
        } /* End of for (fill). */

        return licenseBlocks;
    } /* End of method extractSegments(). */

    /**
     * Get the comment blocks from an XML document.
     *
     * @param document
     * @return
     */
    private final String[] extractCommentBlocks(final Document document)
    {
        final String text = XmlHelper.toXmlString(
                document.getDocumentElement(), false);

        return splitLicenseLines(text);
    } /* End of method extractCommentBlocks(). */

    /**
     * Split license lines.
     *
     * @param text
     * @return
     */
    private final String[] splitLicenseLines(
            final String text)
    {
        if (text.indexOf(SlicStrings.END_OPEN_MARKER) == NOT_FOUND)
        {
            return new String[0];
        } /* End of if(). */

        final String logText = text.substring(
                0, text.lastIndexOf(SlicStrings.END_OPEN_MARKER)
                        + SlicStrings.END_OPEN_MARKER.length());
        final String[] textBlocks = logText.split(SlicStrings.END_OPEN_MARKER);

        for (int ii = 0; ii < textBlocks.length; ii++)
        {
            textBlocks[ii] += SlicStrings.END_OPEN_MARKER;
            textBlocks[ii] = textBlocks[ii].substring(textBlocks[ii].indexOf(COMMENT_START));
        } /* End of for(ii). */

        return textBlocks;
    } /* End of method splitLicenseLines(). */

    /**
     * Process a license file.
     *
     * @param location
     * @param productName
     * @return
     */
    private final boolean processLicenseFile(final File location,
                                             final String productName)
    {
        boolean returnValue = true;

        try
        {
            final Document document = XmlParser.parse(location);
            final ElementUpdater updater =
                    parseLicenseData(document, productName);

            if (null != updater)
            {
                updater.update();
                final String[] licenses = extractLicenseBlocks(document);
                final String[] comments = extractCommentBlocks(document);
                final String fileData = buildLicenseXml(comments, licenses,
                        XmlParser.XML_HEADER, null, true);

                try
                {
                    final File tempFile = FileUtil.createTempFile(directory,
                            logger);
                    FileUtil.writeFile(tempFile, fileData, logger);
                } /* End of try block. */
                catch (final IOException ioe)
                {
                    logger.logp(Level.SEVERE, toString(),
                            strings[53],
                            strings[31] + location.getAbsolutePath()
                                    + strings[28] + ioe.toString());
                    returnValue = false;
                } /* End of catch(). */

                location.delete();

                if (null != cache)
                {
                    refresh();
                } /* End of if(). */

            } /* End of if(). */
        } /* End of try block. */
        catch (final SlicException sle)
        {
            logger.logp(Level.WARNING, toString(),
                    strings[53],
                    location.getAbsolutePath() + strings[28]
                            + sle.toString());
            returnValue = false;
        } /* End of catch(). */
        catch (final SAXException spe)
        {
            logger.logp(Level.WARNING, toString(),
                    strings[53],
                    strings[13]
                            + location.getAbsolutePath()
                            + strings[28] + spe.toString());
        } /* End of catch(). */
        catch (final IOException ioe)
        {
            logger.logp(Level.SEVERE, toString(),
                    strings[53],
                    strings[1] + location.getAbsolutePath()
                            + strings[28] + ioe.toString());
        } /* End of catch(). */

        return returnValue;
    } /* End of method processLicenseFile(). */

    /**
     * Process license content.
     *
     * @param targetData
     * @param productName
     * @return
     */
    private final String processLicenseContent(final String targetData,
                                               final String productName)
    {
        String returnValue = null;

        try
        {
            final Document document = XmlParser.parse(targetData);
            final ElementUpdater updater =
                    parseLicenseData(document, productName);

            if (null != updater)
            {
                updater.update();
                final String[] licenses = extractLicenseBlocks(document);
                final String[] comments = extractCommentBlocks(document);
                returnValue = buildLicenseXml(comments, licenses,
                        XmlParser.XML_HEADER, null, true);

                if (null != cache)
                {
                    refresh();
                } /* End of if(). */

            } /* End of if(). */
        } /* End of try block. */
        catch (final SlicException sle)
        {
            logger.logp(Level.WARNING, toString(),
                    strings[32],
                    targetData + strings[44] + sle.toString());
            returnValue = null;
        } /* End of catch(). */
        catch (final SAXException spe)
        {
            logger.logp(Level.WARNING, toString(),
                    strings[53],
                    strings[11]
                            + targetData
                            + strings[28] + spe.toString());
        } /* End of catch(). */
        catch (final IOException ioe)
        {
            logger.logp(Level.SEVERE, toString(),
                    strings[53],
                    strings[18] + targetData
                            + strings[28] + ioe.toString());
        } /* End of catch(). */

        return returnValue;
    } /* End of method processLicenseContent(). */

    /**
     * Build for license XML.
     *
     * @param licenseBlocks
     * @param textBlocks
     * @param hostId
     * @param productVersion
     * @param retainUniqueId
     * @return
     */
    private final String buildLicenseXml(
            final String[] licenseBlocks,
            final String[] textBlocks, final String hostId,
            final String productVersion, final boolean retainUniqueId)
    {
        /*
         * First initialize with file header block data.
         */
        String fileData = SlicStrings.BEGIN_OPEN + SlicStrings.HEADER_TAG
                + SlicStrings.CLOSE_TOKEN
                + SlicStrings.CRLF
                + SlicStrings.BEGIN_OPEN + SlicStrings.ROOT_TAG + " "
                + SlicStrings.ROOT_ATTRIBUTE + strings[40]
                + SlicStrings.ROOT_ATTRIBUTE_VALUE + ""
                + SlicStrings.CLOSE_TOKEN + SlicStrings.CRLF;

        /*
         * Now pack the original text blocks out to the file.
         */
        for (final String textBlock : textBlocks)
        {
            fileData += textBlock;
        } /* End of for (textBlock). */

        /*
         * Finally, add the license blocks.
         */
        for (final String block : licenseBlocks)
        {
            fileData += SlicStrings.BEGIN_OPEN;

            if (retainUniqueId)
            {
                fileData += SlicStrings.UNIQUE_ID_TAG;
            } /* End of if(). */
            else
            {
                fileData += SlicStrings.LICENSE_TAG;
            } /* End of else(). */

            fileData += " " + SlicStrings.VERSION_ATTRIBUTE
                    + strings[61] + productVersion
                    + strings[36] + SlicStrings.DATA_ATTRIBUTE
                    + strings[61];
            fileData += SecureTokenCodec.encrypt(new StringBuffer(block),
                    new StringBuffer(hostId));
            fileData += strings[39]
                    + SlicStrings.END_MARKER + SlicStrings.CRLF;
        } /* End of for (licenseBlock). */

        /*
         * Now the file footer.
         */
        fileData += SlicStrings.closeTagStart
                + SlicStrings.ROOT_TAG + SlicStrings.CLOSE_TOKEN;

        return fileData;
    } /* End of method buildLicenseXml(). */

    public LicenseManager() throws SlicException
    {
    }

    public LicenseManager(final Level logLevel) throws SlicException
    {
        super(logLevel);
    }

    public LicenseManager(final String settingsFile) throws SlicException
    {
        super(settingsFile);
    }

    public LicenseManager(final String settingsFile, final Level logLevel)
            throws SlicException
    {
        super(settingsFile, logLevel);
    }

    /**
     * Re-writes all of the current valid license files.
     *
     * @param hostId
     * @return false if processing a valid license file failed, true otherwise.
     */
    public final boolean startLicenses(final String hostId)
    {
        boolean returnValue = true;
        final File[] fileList = directory.listFiles(
                SuffixFileFilter.getInstance());

        for (final File file : fileList)
        {
            boolean localFlag = false;

            try
            {
                localFlag = (LicenseValidationResult.OK
                        == isLicenseValid(file,
                        LicenseValidationOption.VALIDATE_NONE));
            } /* End of try block. */
            catch (final FileNotFoundException fnfe)
            {
                logger.logp(Level.SEVERE, toString(),
                        strings[53],
                        strings[3] + fnfe.toString());
            }                     /* End of catch(). */
            catch (final SlicException se)
            {
                logger.logp(Level.WARNING, toString(),
                        strings[53], se.toString());
            } /* End of catch(). */

            if (localFlag)
            {
                localFlag = processLicenseFile(file, hostId);

                if (!localFlag)
                {
                    returnValue = false;
                } /* End of if(). */
            } /* End of if(). */
        } /* End of for(file). */

        return returnValue;
    } /* End of method startLicenses(). */

    /**
     * Re-writes the given license text.
     *
     * @param hostId
     * @param targetData
     * @return the modified license text, null if the license was invalid or
     *         could not be processed.
     */
    public final String startLicenses(final String hostId,
                                      final String targetData)
    {
        String returnValue = null;
        boolean validLicense = false;

        if (targetData.length() >= 0)
        {
            try
            {
                validLicense = (LicenseValidationResult.OK
                        == isLicenseValid(targetData,
                        LicenseValidationOption.VALIDATE_NONE));
            } /* End of try block. */
            catch (final SlicException se)
            {
                logger.logp(Level.WARNING, toString(),
                        strings[53], se.toString());
            } /* End of catch(). */
        } /* End of if(). */

        if (validLicense)
        {
            returnValue = processLicenseContent(targetData, hostId);
        } /* End of if(). */

        return returnValue;
    } /* End of method startLicenses(). */

    /**
     * Installs a license file in the standard license location.
     *
     * @param locationAndName The full path and name of the license file.
     * @throws java.io.FileNotFoundException
     * @throws com.lanretro.slic.SlicException
     */
    public final void installLicense(final File locationAndName)
            throws FileNotFoundException, SlicException
    {
        if (null == locationAndName)
        {
            logger.logp(Level.INFO, toString(),
                    strings[14],
                    strings[63]);
            throw new SlicException(SlicException.SLICSTATUS_BADPARAM,
                    strings[46]);
        } /* End of if(). */

        if (!locationAndName.canRead())
        {
            logger.logp(Level.WARNING, toString(),
                    strings[43],
                    strings[49] + locationAndName.getAbsolutePath()
                            + strings[7]);
            throw new SlicException(SlicException.SLICSTATUS_FILEREADERR,
                    strings[4]
                            + locationAndName.getAbsolutePath() + strings[35]);
        } /* End of if(). */

        final String name = locationAndName.getName();
        final String blocks;

        if (name.endsWith(SlicFormats.licenseFileSuffix))
        {
            blocks = FileUtil.readFile(locationAndName, logger);
        } /* End of if(). */
        else
        {
            logger.logp(Level.WARNING, toString(),
                    strings[43],
                    strings[4] + locationAndName.getAbsolutePath()
                            + strings[47]);
            throw new SlicException(SlicException.SLICSTATUS_INVALIDEXTENSION,
                    strings[4]
                            + locationAndName.getAbsolutePath() + strings[64]);
        } /* End of else. */

        final LicenseValidationResult valid = isLicenseValid(blocks,
                LicenseValidationOption.VALIDATE_NONE);

        if (LicenseValidationResult.OK == valid)
        {
            if (cache.contains(blocks))
            {
                logger.logp(Level.INFO, toString(),
                        strings[24],
                        strings[23]
                                + locationAndName.getAbsolutePath() + strings[15]);
                throw new SlicException(SlicException.SLICSUCCESS_DUPLICATELIC,
                        strings[37]
                                + locationAndName.getAbsolutePath() + strings[19]);
            } /* End of if(). */

            /*
             * Write the new file out to the installation directory.
             */
            File currLicense = new File(directory.getAbsolutePath(), File.separator
                    + name);

            if (currLicense.exists())
            {
                currLicense = FileUtil.createTempFile(directory, logger);

                if (null == currLicense)
                {
                    logger.logp(Level.SEVERE, toString(),
                            strings[58],
                            strings[41]);
                    throw new SlicException(SlicException.SLICSTATUS_UNEXPECTED,
                            strings[57]);
                } /* End of if(). */

            } /* End of if(). */

            try
            {
                FileUtil.writeFile(currLicense, blocks, logger);
                cache.add(blocks, false);
            } /* End of try block. */
            catch (final IOException ioe)
            {
                logger.logp(Level.SEVERE, toString(),
                        strings[43],
                        strings[30] + currLicense.getAbsolutePath()
                                + strings[29] + ioe.toString());
                throw new SlicException(SlicException.SLICSTATUS_FILEWRITEERR,
                        ioe.toString());
            } /* End of catch(). */

        } /* End of if(). */
        else
        {
            logger.logp(Level.INFO, toString(),
                    strings[24],
                    strings[4]
                            + locationAndName.getAbsolutePath() + strings[9]
                            + valid.toString());
            throw new SlicException(valid);
        } /* End of else. */

    } /* End of method installLicense(). */

    /**
     * Installs a license string into the standard license location.
     *
     * @param blocks The license string.
     * @throws com.lanretro.slic.SlicException
     */
    public final void installLicense(final String blocks)
            throws SlicException
    {
        if (null == blocks)
        {
            logger.logp(Level.INFO, toString(),
                    strings[43],
                    strings[27]);
            throw new SlicException(SlicException.SLICSTATUS_BADPARAM,
                    strings[6]);
        } /* End of if(). */

        final LicenseValidationResult valid = isLicenseValid(blocks,
                LicenseValidationOption.VALIDATE_NONE);

        if (LicenseValidationResult.OK == valid)
        {
            if (cache.contains(blocks))
            {
                logger.logp(Level.INFO, toString(),
                        strings[24],
                        strings[0]
                                + blocks);
                throw new SlicException(SlicException.SLICSUCCESS_DUPLICATELIC,
                        strings[56]
                                + blocks);
            } /* End of if(). */

            /*
             * Write the new file out to the installation directory.
             */
            final File currLicense = FileUtil.createTempFile(directory, logger);

            if (null == currLicense)
            {
                logger.logp(Level.SEVERE, toString(),
                        strings[24],
                        strings[57]);
                throw new SlicException(SlicException.SLICSTATUS_UNEXPECTED,
                        strings[57]);
            } /* End of if(). */

            try
            {
                FileUtil.writeFile(currLicense, blocks, logger);
                cache.add(blocks, false);
            } /* End of try block. */
            catch (final IOException ioe)
            {
                logger.logp(Level.SEVERE, toString(),
                        strings[43],
                        strings[50] + currLicense.getAbsolutePath()
                                + strings[25] + ioe.toString());
                throw new SlicException(SlicException.SLICSTATUS_FILEWRITEERR,
                        ioe.toString());
            } /* End of catch(). */

        } /* End of if(). */
        else
        {
            logger.logp(Level.INFO, toString(),
                    strings[24],
                    strings[55]
                            + valid.toString());
            throw new SlicException(valid);
        } /* End of else. */

    } /* End of method installLicense(). */

    /**
     * Reads a license key/trust block combination from a licenseFile and
     * re-writes the block to an output file with a new host ID and product
     * version.
     *
     * @param locationAndName The name of the input license key/trust block.
     * @param productVersion  The new version to associate with the output
     *                        license key/trust block.
     * @param hostId          The new host ID to associate with the output license
     *                        key/trust block.
     * @throws java.io.FileNotFoundException
     * @throws com.lanretro.slic.SlicException
     */
    public final void installLicense(
            final File locationAndName, final String productVersion,
            final String hostId)
            throws FileNotFoundException, SlicException
    {
        if (null == locationAndName)
        {
            logger.logp(Level.INFO, toString(),
                    strings[43],
                    strings[54]);
            throw new SlicException(SlicException.SLICSTATUS_BADPARAM,
                    strings[46]);
        } /* End of if(). */

        if (!locationAndName.canRead())
        {
            logger.logp(Level.WARNING, toString(),
                    strings[43],
                    strings[4] + locationAndName.getAbsolutePath()
                            + strings[35]);
            throw new SlicException(SlicException.SLICSTATUS_FILEREADERR,
                    strings[4]
                            + locationAndName.getAbsolutePath() + strings[35]);
        } /* End of if(). */

        final String blocks = FileUtil.readFile(locationAndName,
                logger);
        installLicense(blocks, productVersion, hostId);
    } /* End of method installLicense(). */

    /**
     * Re-writes a license key/trust block combination given as a string to an
     * output file with a new host ID and product version.
     *
     * @param blocks         The license string.
     * @param productVersion The new version to associate with the output
     *                       license key/trust block.
     * @param hostId         The new host ID to associate with the output license
     *                       key/trust block.
     * @throws com.lanretro.slic.SlicException
     */
    public final void installLicense(final String blocks,
                                     final String productVersion, final String hostId)
            throws SlicException
    {
        if (null == blocks)
        {
            logger.logp(Level.INFO, toString(),
                    strings[43],
                    strings[17]);
            throw new SlicException(SlicException.SLICSTATUS_BADPARAM,
                    strings[62]);
        } /* End of if(). */

        final LicenseValidationResult valid = isLicenseValid(blocks,
                LicenseValidationOption.VALIDATE_NONE);

        if (LicenseValidationResult.OK == valid)
        {
            if (cache.contains(blocks))
            {
                logger.logp(Level.INFO, toString(),
                        strings[24],
                        strings[45]
                                + blocks);
                throw new SlicException(SlicException.SLICSUCCESS_DUPLICATELIC,
                        strings[26]
                                + blocks);
            } /* End of if(). */

            /*
             * Write the new file out to the installation
             * directory.
             */
            final String[] licenseBlocks = getLicenseBlocks(blocks);
            final String newData = buildLicenseXml(
                    splitLicenseLines(blocks),
                    licenseBlocks, hostId, productVersion, false);
            final File currLicense = FileUtil.createTempFile(directory, logger);

            try
            {
                FileUtil.writeFile(currLicense, newData, logger);
                cache.add(blocks, false);
            } /* End of try block. */
            catch (final IOException ioe)
            {
                logger.logp(Level.SEVERE, toString(),
                        strings[43],
                        strings[50] + currLicense.getAbsolutePath()
                                + strings[25] + ioe.toString());
                throw new SlicException(SlicException.SLICSTATUS_FILEWRITEERR,
                        ioe.toString());
            } /* End of catch(). */

        } /* End of if(). */
        else
        {
            logger.logp(Level.INFO, toString(),
                    strings[24],
                    strings[10]
                            + valid.toString());
            throw new SlicException(valid);
        } /* End of else. */

    } /* End of method installLicense(). */

    /**
     * Get the consolidated license file.
     *
     * @return
     */
    public final String getConsolidatedLicenseFile()
            throws SlicException
    {
        return getConsolidatedLicenseFile(true, true);
    } /* End of method getConsolidatedLicenseFile(). */

    /**
     * Get the consolidated license file.
     *
     * @param accountForDuplicates
     * @param fromCache
     * @return
     */
    public final String getConsolidatedLicenseFile(
            final boolean accountForDuplicates,
            final boolean fromCache)
            throws SlicException
    {
        String returnValue = null;

        if (fromCache)
        {
            final LicenseCollection collection =
                    new LicenseCollection(settings, logger);
            collection.load(directory);
            LinkedList<License> licenses = collection.getLicenses();

            if (licenses != null)
            {
                collection.prune(accountForDuplicates);
                licenses = collection.getLicenses();

                if (null == licenses || 0 == licenses.size())
                {
                    returnValue = "";
                } /* End of if(). */
                else
                {
                    returnValue = collection.toText(true);
                } /* End of else(). */

            } /* End of if(). */
            else
            {
                returnValue = EMPTY_LICENSE_TEXT;
            } /* End of else(). */

            return returnValue;
        } /* End of if(). */

        final File[] licenseFiles = directory.listFiles(
                SuffixFileFilter.getInstance());

        if (0 == licenseFiles.length)
        {
            returnValue = EMPTY_LICENSE_TEXT;
        } /* End of if(). */
        else
        {
            final StringBuffer fileData = new StringBuffer(
                    SlicStrings.CONSOLIDATED_OPEN);
            final StringBuffer licenseText = new StringBuffer();

            for (final File licenseFile : licenseFiles)
            {
                try
                {
                    final LicenseValidationResult licenseData =
                            this.isLicenseValid(licenseFile,
                            LicenseValidationOption.VALIDATE_NONE);
                    boolean licenseValid = LicenseValidationResult.OK
                            == licenseData;

                    if (licenseValid)
                    {
                        licenseText.append(readFile(licenseFile));
                    } /* End of if(). */

                } /* End of try block. */
                catch (final FileNotFoundException fnfe)
                {
                    /*
                     * Not an issue here, posing as non-licensed.
                     */
                } /* End of catch(). */
                catch (final java.io.IOException e)
                {
                    /*
                     * Some random file in the directory that is
                     * not a license file. ignore.
                     */
                } /* End of catch(). */
                catch (final SlicException e)
                {
                    /*
                     * Not an issue here, posing as non-licensed.
                     */
                } /* End of catch(). */

            } /* End of for(licenseFiles). */

            final LinkedList<String> entries = this.splitEntries(licenseText.
                    toString());
            final LicenseCollection collection =
                    new LicenseCollection(settings, logger);

            for (final String currLicense : entries)
            {
                final String blocks = SlicStrings.XML_DECLARATION
                        + SlicStrings.CONSOLIDATED_OPEN
                        + currLicense + SlicStrings.CONSOLIDATED_CLOSE;

                if (!collection.contains(blocks))
                {
                    final LicenseCollection accumulator =
                            new LicenseCollection(settings, logger);

                    /*
                     * Parse this block on its own.
                     */
                    accumulator.parse(blocks);

                    if (null == accumulator.getLicenses())
                    {
                        continue;
                    } /* End of if(). */

                    /*
                     * Now see if we can prune it.
                     */
                    accumulator.prune(accountForDuplicates);
                    final LinkedList<License> licenses =
                            accumulator.getLicenses();

                    if (null == licenses || 0 == licenses.size())
                    {
                        continue;
                    } /* End of if(). */

                    /*
                     * And add it to the collection.
                     */
                    fileData.append(currLicense);
                    collection.merge(accumulator);

                } /* End of if(). */

            } /* End of for(currLicense). */

            if (fileData.toString().equals(SlicStrings.CONSOLIDATED_OPEN))
            {
                fileData.setLength(0);
            } /* End of if(). */
            else
            {
                fileData.append(SlicStrings.CONSOLIDATED_CLOSE);
            } /* End of else(). */

            returnValue = fileData.toString();
        } /* End of else(). */

        return returnValue;
    } /* End of method getConsolidatedLicenseFile(). */

    /**
     * Create feature based license for given license manager
     *
     * @param feature
     * @param product
     * @return
     */
    @Override
    public final License createLicenseEx(final String feature,
                                         final String product) throws SlicException
    {
        return super.createLicenseEx(feature, product);
    }

    /**
     * Create feature based license for given license manager
     *
     * @param feature
     * @param product
     * @param serialNumber
     * @param expiryDate
     * @param seats
     * @return
     */
    @Override
    public final License createLicenseEx(final String feature,
                                         final String product, final String serialNumber,
                                         final String expiryDate, final int seats) throws SlicException
    {
        return super.createLicenseEx(feature, product, serialNumber, expiryDate,
                seats | 0x20);
    }

    /**
     * @param feature
     * @param product
     * @param serialNumber
     * @param expiryDate
     * @param seats
     * @return
     */
    @Override
    public final License createLicense(final String feature,
                                       final String product, final String serialNumber,
                                       final String expiryDate, final int seats) throws SlicException
    {
        return super.createLicense(feature, product, serialNumber, expiryDate,
                seats | 0x20);
    }

    /**
     * Create feature based license for given license manager
     *
     * @param feature
     * @param product
     * @return
     */
    @Override
    public final License createLicense(final String feature,
                                       final String product) throws SlicException
    {
        return super.createLicense(feature, product);
    }


} /* End of class LicenseManager. */
