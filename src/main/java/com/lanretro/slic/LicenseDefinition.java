package com.lanretro.slic;

import java.text.ParseException;
import java.util.Date;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A struct class representing the license definition within a Feature element. Don't use
 * this class outside of the package!
 */
final class LicenseDefinition extends LinkedNode
{
    private Element rootElement = null;
    private Feature owner = null;
    private FileLogger logger = null;

    // Cached values
    private boolean hostChecked = false;
    private boolean hostMatched = false;
    private boolean flagSet = false;

    // Basic data
    private double version = Double.NaN;
    private int copyLimit = 0;
    private long meterCount = 0;
    private Date startDate = null;
    private Date endDate = null;
    private HostId hostId = null;
    private SlicQuota feature = null;
    private SlicQuota extraFeature = null;
    private String featureName = null;
    private String extraFeatureName = null;

    private static final String[] TEXT;

    static
    {
        String[] decoded = new String[32];
        int count = decodeSegment("", 18, decoded, 0);
        decodeSegment("", 21, decoded, count);
        TEXT = decoded;
    }

    /**
     * Decodes the length-prefixed chunks of one segment into the given array.
     * 
     * @return the number of entries filled so far
     */
    private static int decodeSegment(String data, int firstLength, String[] out, int count)
    {
        if (0 == data.length())
        {
            // no masked data: every entry stays blank
            java.util.Arrays.fill(out, count, out.length, "");
            return out.length;
        }
        int pos = 0;
        int length = firstLength;
        while (true)
        {
            out[count++] = decode(data.substring(pos, pos + length));
            pos += length;
            if (pos >= data.length())
                return count;
            length = data.charAt(pos);
            pos++;
        }
    }

    private static String decode(String chunk)
    {
        char[] chars = chunk.toCharArray();
        int index = 0;
        // the first character is always processed
        do
        {
            chars[index] = (char) (chars[index] ^ keyAt(index));
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

    private static int keyAt(int index)
    {
        switch (index % 7)
        {
            case 0:
                return 9;
            case 1:
                return 78;
            case 2:
                return 4;
            case 3:
                return 107;
            case 4:
                return 79;
            case 5:
                return 66;
            default:
                return 48;
        }
    }

    /**
     * Checks if the host ID of this LicenseDefinition matches the current host. A host ID
     * without a value always matches.
     * 
     * @return <code> true </code> if hostId equals current host
     */
    private final boolean hostMatches()
    {
        // the host check result is cached after the first call
        if (!hostChecked)
        {
            hostChecked = true;
            if (null == hostId)
                hostId = owner.getHost();

            if (null == hostId.getHostId())
                return true;

            hostMatched = HostMatcher.matchesHost(hostId, logger);
        }

        return hostMatched;
    }

    /**
     * Returns the value of a license setting as a string
     * 
     * @param setting The full label name of the setting to lookup
     * @return The string value of the setting
     * @throws SlicException
     *             if there was a problem looking up setting for some reason
     */
    final String lookupSetting(String setting) throws SlicException
    {
        Element e = XmlHelper.findChildElement(rootElement, setting);

        // Search for the element at definition level first,
        // and then fall back to the parent.
        if (null == e)
        {
            return owner.getAttribute(setting);
        }
        else
        {
            return XmlHelper.getElementText(e, logger);
        }
    }

    /**
     * Checks if the on change flag element was present in this license definition.
     * 
     * @return true if the flag was set, else false
     */
    final boolean onChange()
    {
        return flagSet;
    }

    /**
     * The constructor where this object collects and stores all data from the parsed XML
     * 
     * @param e The internal representation of parsed & validated XML data
     * @param f The feature associated with this license definition
     * @throws SlicException
     *             if the license definition leads to a failure in data retrieval or
     *             storage
     */
    LicenseDefinition(Element e, Feature f) throws SlicException
    {
        rootElement = e;
        owner = f;
        logger = owner.getLogger();

        NodeList children = e.getChildNodes();
        for (int i = 0, length = children.getLength(); i < length; ++i)
        {
            Node n = children.item(i);

            // only nested elements are examined
            if (Node.ELEMENT_NODE == n.getNodeType())
            {
                Element child = (Element) n;

                // Feature Name
                if (child.getTagName().equals(SlicStrings.FEATURE_NAME_TAG))
                    featureName = XmlHelper.getElementText(child, logger);

                // Host ID
                else if (child.getTagName().equals(SlicStrings.HOST_ID_TAG))
                {
                    hostId = new HostId(XmlHelper.getElementText(child, logger), logger);
                }

                // Feature quota
                else if (child.getTagName().equals(SlicStrings.QUOTA_TAG))
                {
                    feature = new SlicQuota(XmlHelper.getElementText(child, logger), logger);
                }

                // Extra feature Quota
                else if (child.getTagName().equals(SlicStrings.EXTRA_QUOTA_TAG))
                {
                    extraFeature = new SlicQuota(XmlHelper.getElementText(child, logger), logger);
                }

                // Feature Version
                else if (child.getTagName().equals(SlicStrings.VERSION_TAG))
                {
                    String s = XmlHelper.getElementText(child, logger);
                    boolean result = true;
                    try
                    {
                        version = Double.parseDouble(s);
                    }
                    catch (NumberFormatException e1)
                    {
                        result = false;
                    }

                    if (!result)
                    {
                        logger.logp(Level.INFO, toString(), TEXT[7],
                        TEXT[11] + s + TEXT[6]);
                        throw new SlicException(-2147483627,
                                TEXT[15] + s + TEXT[1]);
                    }
                }

                // Meter count
                else if (child.getTagName().equals(TemporaryLicenseManager.SLIC_METER_COUNT))
                {
                    String s = XmlHelper.getElementText(child, logger);
                    if (null == s || s.trim().length() == 0)
                    {
                        s = "";
                    }

                    if (s.equals(SlicStrings.UNLIMITED))
                    {
                        meterCount = Long.MAX_VALUE;
                    }
                    else
                    {
                        boolean result = true;
                        try
                        {
                            meterCount = Long.parseLong(s);
                        }
                        catch (NumberFormatException e1)
                        {
                            result = false;
                        }
                        if (meterCount < 0)
                        {
                            // Don't allow negative numbers.
                            meterCount = 0;
                        }
                        if (!result)
                        {
                            logger
                                    .logp(Level.WARNING, toString(), TEXT[10],
                                    TEXT[9] + s);
                            throw new SlicException(-2147483627,
                                    TEXT[17] + s);
                        }
                    }
                }

                // Number of copies of the product
                else if (child.getTagName().equals(SlicStrings.COPY_LIMIT_TAG))
                {
                    String s = XmlHelper.getElementText(child, logger);
                    boolean result = true;
                    try
                    {
                        copyLimit = Integer.parseInt(s);
                        if (copyLimit <= 0)
                        {
                            result = false;
                        }
                    }
                    catch (NumberFormatException e1)
                    {
                        result = false;
                    }

                    if (!result)
                    {
                        logger.logp(Level.WARNING, toString(), TEXT[10],
                        TEXT[22] + s);
                        throw new SlicException(-2147483627,
                                TEXT[13] + s);
                    }
                }

                // Start date
                else if (child.getTagName().equals(SlicStrings.START_DATE_TAG))
                {
                    try
                    {
                        startDate = SlicFormats.DATE_FORMAT.parse(XmlHelper.getElementText(
                                child, logger)
                                + TEXT[31]);
                    }
                    catch (ParseException e1)
                    {
                        logger
                                .logp(Level.WARNING, toString(), TEXT[10],
                                TEXT[12]
                                        + XmlHelper.getElementText(child, logger));
                        throw new SlicException(-2147483627,
                                TEXT[26]
                                        + XmlHelper.getElementText(child, logger));
                    }
                }

                // Expiration date
                else if (child.getTagName().equals(SlicStrings.END_DATE_TAG))
                {
                    try
                    {
                        endDate = SlicFormats.DATE_FORMAT.parse(XmlHelper.getElementText(
                                child, logger)
                                + TEXT[24]);
                    }
                    catch (ParseException e1)
                    {
                        logger
                                .logp(Level.WARNING, toString(), TEXT[10],
                                TEXT[27]
                                        + XmlHelper.getElementText(child, logger));
                        throw new SlicException(-2147483627,
                                TEXT[21]
                                        + XmlHelper.getElementText(child, logger));
                    }
                }

                // On Change flag
                else if (child.getTagName().equals(SlicStrings.ON_CHANGE_TAG))
                {
                    flagSet = true;
                }
            }
        }
    }

    /**
     * Validates the definition against system and user settings.
     * 
     * @param derivedObj the {@link License} object that represents a license checked out
     *            from SLIC
     * @param checkOptions The fetch options that to validate against
     * @return 0 if validation succeeded, else an error code
     */
    int validate(final License derivedObj, final CheckoutOptions checkOptions)
    {
        int fetchOptions = checkOptions.getOption();

        // Option check needs to be 0 to 63.
        if (fetchOptions < 0 || fetchOptions > 63)
        {
            logger.logp(Level.SEVERE, toString(), TEXT[28],
            TEXT[20] + fetchOptions);
            return -2147483644;
        }

        boolean bRet = true;

        // Feature names
        if ((fetchOptions & 0x20) != 0)
        {
            if (!derivedObj.getFeatureName().equals(featureName))
            {
                logger.logp(Level.INFO, toString(), TEXT[25],
                        TEXT[5]
                                + derivedObj.getFeatureName() + TEXT[3]
                                + featureName);
                return -2147483629;
            }

            // Extra feature name check.
            String extraName = derivedObj.getExtraFeatureName();
            if (null != extraName)
            {
                try
                {
                    String featureVal = lookupSetting(extraName);
                    if (null == featureVal
                            || !featureVal.equalsIgnoreCase(derivedObj.getExtraFeatureValue()))
                    {
                        logger
                                .logp(Level.INFO, toString(), TEXT[25],
                                TEXT[16]
                                        + extraName + TEXT[18]
                                        + featureName);
                        bRet = false;
                    }
                }
                catch (SlicException e)
                {
                    bRet = false;
                }
            }
        }

        if (!bRet)
        {
            return -2147483629;
        }

        // Expiration & copy limit
        if ((fetchOptions & 1) != 0)
        {
            if (null != endDate)
            {
                if (endDate.before(new Date(System.currentTimeMillis())))
                {
                    logger.logp(Level.INFO, toString(), TEXT[25],
                            TEXT[8] + endDate.toString());
                    return -2147483626;
                }
            }
            else if (copyLimit > 0)
            {
                logger.logp(Level.WARNING, toString(), TEXT[25],
                TEXT[2]);
                return -2147483628;
            }
        }

        // Later than start date
        if ((fetchOptions & 2) != 0 && null != startDate
                && startDate.after(new Date(System.currentTimeMillis())))
        {
            logger.logp(Level.INFO, toString(), TEXT[25],
                    TEXT[14] + startDate.toString());
            return -2147483628;
        }

        // Host ID
        if ((fetchOptions & 4) != 0)
        {
            if (null == this.hostId)
                this.hostId = owner.getHost();

            if (null != this.hostId && !hostMatches())
            {
                logger.logp(Level.INFO, toString(), TEXT[25],
                        TEXT[23] + this.hostId.toString()
                                + TEXT[29]);
                return -2147483630;
            }
        }

        // Product Version
        if ((fetchOptions & 8) != 0)
        {
            if (this.version > 0)
            {
                // Versions are compared as doubles.
                if (Double.parseDouble(derivedObj.getVersion()) > this.version)
                {
                    logger.logp(Level.INFO, toString(), TEXT[25],
                            TEXT[0] + derivedObj.getVersion()
                                    + TEXT[30] + this.version);
                    return -2147483625;
                }
            }
            else if (this.version < 0)
            {
                logger.logp(Level.INFO, toString(), TEXT[25],
                        TEXT[19] + this.version);
                return -2147483625;
            }
        }

        // Additional activations are checked last.
        if ((fetchOptions & 0x10) != 0 && !owner.verify())
        {
            logger.logp(Level.INFO, toString(), TEXT[25],
                    TEXT[4]);
            return -2147483627;
        }

        // Passed all checks.
        return 0;
    }

    /**
     * Determines if the product is 'expired' based on end date
     * 
     * @return true if current date exceeds license end date, else false
     */
    final boolean isExpired()
    {
        if (null == endDate)
            return false;

        boolean bResult = endDate.before(new Date(System.currentTimeMillis()));
        if (!bResult)
            bResult = false;
        else
            bResult = true;
        
        return bResult;
    }

    /**
     * Sets the extra feature name
     * 
     * @param name the name value to set to
     */
    final void setExtraFeatureName(String name)
    {
        extraFeatureName = name;
    }

    /**
     * Returns the extra feature name that a lookup matched
     * 
     * @return the extra feature name value
     */
    final String getMatchName()
    {
        return extraFeatureName;
    }

    /**
     * Returns the current meter count this feature is able to go to.
     * 
     * @return meter count
     */
    final long getMeterCount()
    {
        return meterCount;
    }

    /**
     * Accesses the end date, whenever that is declared
     * 
     * @return a copy of the end date, or <code> null </code> if none is set
     */
    final Date getEndDate()
    {
        Date ret = null;

        if (ret != endDate)
            ret = new Date(endDate.getTime());

        return ret;
    }

    /**
     * Accesses the start date, whenever that is declared
     * 
     * @return a copy of the start date, or <code> null </code> if none is set
     */
    final Date getStartDate()
    {
        Date ret = null;

        if (ret != startDate)
            ret = new Date(startDate.getTime());

        return ret;
    }

    /**
     * Accesses the optional extra feature quota, whose limit is the warning period in days
     * 
     * @return the optional extra feature quota
     */
    final SlicQuota getWarnPeriod()
    {
        return extraFeature;
    }

    /**
     * Accesses the measurement tool for features, in this case the quota, whose limit is the
     * grace period in days
     * 
     * @return the quota for this features
     */
    final SlicQuota getGracePeriod()
    {
        return feature;
    }

    /**
     * Accesses the name associated with this feature
     * 
     * @return the required feature name of this license
     */
    final String getFeatureName()
    {
        return featureName;
    }

    /**
     * A getter for the version number
     * 
     * @return the version number
     */
    final double getVersion()
    {
        return version;
    }

    /**
     * @return whether the feature of this definition is trialware
     */
    final boolean isTrialware()
    {
        return owner.isTrial();
    }

    /**
     * A getter for the host id number
     * 
     * @return the host id number
     */
    final HostId getHostId()
    {
        return hostId;
    }
}
