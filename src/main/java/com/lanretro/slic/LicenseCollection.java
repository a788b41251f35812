/*
 * Holds the features parsed from licence XML and answers checkouts from them. Each parse builds
 * Feature objects from the document's feature elements and appends them to one shared list, which
 * stays null until the first successful parse. add and contains parse into a throwaway collection
 * first, then compare features by their full XML. Lookups flatten the features into their
 * definitions and validate each against a License, so the order of the list decides which of
 * equally ranked definitions comes first.
 */
package com.lanretro.slic;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The licences of licence files and licence texts: their features, each with its licence
 * definitions, and the lookups that checkouts make in them.
 */
final class LicenseCollection
{
    /**
     * The licence location of the manager that owns the collection, handed on to the
     * collections that it makes.
     */
    private final String settings;
    private final FileLogger logger;

    /**
     * The features parsed so far; null until a licence file or text has been parsed.
     */
    private LinkedList<Feature> features = null;

    LicenseCollection(final String settings, final FileLogger logger)
    {
        this.settings = settings;
        this.logger = logger;
    }

    /**
     * Parses each licence file of a directory; a file that is not a licence file is passed
     * over.
     *
     * @param directory the licence directory
     */
    final void load(final File directory)
    {
        // A file that fails to parse, is unreadable or holds a corrupt feature is skipped whole.
        // Features that come before a corrupt one in the same file are not kept either, because
        // addFeatures appends only after every element of the file has been built.
        for (final File file : directory.listFiles(SuffixFileFilter.getInstance()))
        {
            try
            {
                addFeatures(XmlParser.parse(file));
            } /* End of try block. */
            catch (final SAXException spe)
            {
                /* Not a licence file: passed over. */
            } /* End of catch(). */
            catch (final IOException ioe)
            {
                /* Not readable: passed over. */
            } /* End of catch(). */
            catch (final SlicException sle)
            {
                /* A corrupt feature: passed over. */
            } /* End of catch(). */
        } /* End of for(file). */
    }

    /**
     * Parses a licence text into this collection.
     *
     * @param text the licence text
     * @throws SlicException with SLICSTATUS_XMLPARSEERR if the text is not XML, or if a
     *                       feature is corrupt
     */
    final void parse(final String text) throws SlicException
    {
        try
        {
            addFeatures(XmlParser.parse(text));
        } /* End of try block. */
        catch (final SAXException spe)
        {
            throw new SlicException(SlicException.SLICSTATUS_XMLPARSEERR, spe.toString());
        } /* End of catch(). */
        catch (final IOException ioe)
        {
            throw new SlicException(SlicException.SLICSTATUS_XMLPARSEERR, ioe.toString());
        } /* End of catch(). */
    }

    /**
     * Builds every feature of the document before touching the shared list, so a corrupt feature
     * throws while the collection is unchanged. A document with no feature elements still turns a
     * null list into an empty one, which marks the collection as parsed.
     */
    private void addFeatures(final Document document) throws SlicException
    {
        final NodeList elements = document.getElementsByTagName(SlicStrings.FEATURE_TAG);
        final LinkedList<Feature> parsed = new LinkedList<Feature>();

        for (int ii = 0; ii < elements.getLength(); ii++)
        {
            parsed.add(new Feature((Element) elements.item(ii), true, logger));
        } /* End of for(ii). */

        if (null == features)
        {
            features = new LinkedList<Feature>();
        } /* End of if(). */

        features.addAll(parsed);
    }

    /**
     * Adds the features of a licence text.
     *
     * @param text                 the licence text
     * @param accountForDuplicates whether features that the collection holds already are
     *                             left out
     * @throws SlicException as {@link #parse(String)}
     */
    final void add(final String text, final boolean accountForDuplicates)
            throws SlicException
    {
        // Parsing into a separate collection leaves the cache unchanged if the text fails, and
        // lets the new features be filtered before they are merged. Duplicates are judged only
        // against features held before this call, so two equal features within one text both stay.
        final LicenseCollection added = new LicenseCollection(settings, logger);
        added.parse(text);

        if (accountForDuplicates)
        {
            for (final Iterator<Feature> it = added.features.iterator(); it.hasNext();)
            {
                if (holds(it.next()))
                {
                    it.remove();
                } /* End of if(). */
            } /* End of for(it). */
        } /* End of if(). */

        merge(added);
    }

    /**
     * @param text a licence text
     * @return true if the text has features and the collection holds each of them
     * @throws SlicException as {@link #parse(String)}
     */
    final boolean contains(final String text) throws SlicException
    {
        // An empty parse gives false, since the loop passes and the final check finds no features;
        // a single feature missing from this collection is enough for false.
        final LicenseCollection other = new LicenseCollection(settings, logger);
        other.parse(text);

        for (final Feature feature : other.features)
        {
            if (!holds(feature))
            {
                return false;
            } /* End of if(). */
        } /* End of for(feature). */

        return !other.features.isEmpty();
    }

    private boolean holds(final Feature feature)
    {
        if (null != features)
        {
            // Features count as equal only when their full XML, with LUI included, matches
            // character for character. Each call renders every held feature again, so the cost
            // grows with the product of both counts.
            final String content = feature.toXml(false);

            for (final Feature held : features)
            {
                if (content.equals(held.toXml(false)))
                {
                    return true;
                } /* End of if(). */
            } /* End of for(held). */
        } /* End of if(). */

        return false;
    }

    /**
     * Adds the features of another collection.
     */
    final void merge(final LicenseCollection other)
    {
        // Appends references to the other list's features, so both collections then hold the same
        // Feature objects; a collection that was never parsed changes nothing.
        if (null != other.features)
        {
            if (null == features)
            {
                features = new LinkedList<Feature>();
            } /* End of if(). */

            features.addAll(other.features);
        } /* End of if(). */
    }

    /**
     * Drops the features that are of no more use: those that lack a definition or a
     * definition's feature name, those whose definitions have all expired and, if
     * accountForDuplicates is set, each copy of a feature after the first.
     */
    final void prune(final boolean accountForDuplicates)
    {
        if (null == features)
        {
            return;
        } /* End of if(). */

        // seen holds the XML of the features kept so far, so the first copy of a feature stays and
        // each later copy is dropped; HashSet.add returns false for a string already present.
        final HashSet<String> seen = new HashSet<String>();

        for (final Iterator<Feature> it = features.iterator(); it.hasNext();)
        {
            final Feature feature = it.next();

            /* allValid() holds when every definition of the feature has expired. */
            if (feature.hasMissing() || feature.allValid()
                    || (accountForDuplicates && !seen.add(feature.toXml(false))))
            {
                it.remove();
            } /* End of if(). */
        } /* End of for(it). */
    }

    /**
     * @return a licence for each definition, or null if nothing was parsed
     */
    final LinkedList<License> getLicenses()
    {
        // null, not an empty list, tells callers that nothing has been parsed; a parsed text with
        // no definitions gives an empty list.
        if (null == features)
        {
            return null;
        } /* End of if(). */

        final LinkedList<License> licenses = new LinkedList<License>();

        for (final LicenseDefinition definition : definitions())
        {
            licenses.add(new License(definition, this));
        } /* End of for(definition). */

        return licenses;
    }

    private LinkedList<LicenseDefinition> definitions()
    {
        final LinkedList<LicenseDefinition> definitions = new LinkedList<LicenseDefinition>();

        if (null != features)
        {
            for (final Feature feature : features)
            {
                // Definitions come out in feature order and, within a feature, in child order;
                // lookup and getFieldAllValues meet them in this order.
                definitions.addAll(feature.getChildren());
            } /* End of for(feature). */
        } /* End of if(). */

        return definitions;
    }

    /**
     * The features as one consolidated licence text.
     *
     * @param excludeLui passed on to {@link Feature#toXml(boolean)}
     */
    final String toText(final boolean excludeLui)
    {
        // The consolidated open and close markers wrap the features' XML in list order, and
        // excludeLui applies to every feature alike.
        final StringBuffer text = new StringBuffer(SlicStrings.CONSOLIDATED_OPEN);

        for (final Feature feature : features)
        {
            text.append(feature.toXml(excludeLui));
        } /* End of for(feature). */

        return text.append(SlicStrings.CONSOLIDATED_CLOSE).toString();
    }

    /**
     * Looks up the definitions that a licence's checkout finds. The status is 0 if some
     * definitions pass every check; else the first failure of a definition of the
     * licence's feature, SLICSTATUS_FEATURENOTFOUND if no definition is of that feature,
     * or SLICSTATUS_NOLICENSESFOUND if there are no definitions. A licence not yet dated
     * takes its dates from the definitions found: the one that starts earliest, the one
     * lowest on date (it ends earliest), the one that ends earliest and all of them.
     *
     * @return the definition lowest on date, null if none was found, with the status
     */
    final ValueHolder lookup(final License license, final CheckoutOptions options)
    {
        // A definition's result replaces the status only when it ranks higher, and found collects
        // the definitions that returned exactly the status in force. For results FEATURENOTFOUND,
        // 0, 0, the status goes from NOLICENSESFOUND to FEATURENOTFOUND to 0, and found ends
        // holding the last two definitions. Among failures of rank 2, the first one met is kept
        // and later, different failures are not collected.
        int status = SlicException.SLICSTATUS_NOLICENSESFOUND;
        final LinkedList<LicenseDefinition> found = new LinkedList<LicenseDefinition>();

        for (final LicenseDefinition definition : definitions())
        {
            final int result = definition.validate(license, options);

            if (rank(result) > rank(status))
            {
                status = result;
                found.clear();
            } /* End of if(). */

            if (result == status)
            {
                found.add(definition);
            } /* End of if(). */
        } /* End of for(definition). */

        // Ranks 0 and 1 mean no definition of the licence's feature was met, so no definition is
        // returned. From rank 2 upward found is never empty, so Collections.min always has an
        // element.
        if (rank(status) < 2)
        {
            return new ValueHolder(null, status);
        } /* End of if(). */

        final LicenseDefinition earlyStart = Collections.min(found, ByEndDate.getInstance());
        final LicenseDefinition earlyEnd = Collections.min(found, ByStartDate.getInstance());

        // A licence with no lifecycle yet is filled in here. The extra feature name is set on each
        // found definition first, so those definitions keep carrying it afterwards.
        if (null == license.getLifecycle())
        {
            for (final LicenseDefinition definition : found)
            {
                definition.setExtraFeatureName(license.getExtraFeatureName());
            } /* End of for(definition). */

            license.initFromSources(earlyStart, earlyEnd, earlyEnd, found);
        } /* End of if(). */

        return new ValueHolder(earlyEnd, status);
    }

    /**
     * Orders statuses by how close a definition came: passing all checks first, then
     * failing a check of the licence's feature, then being of another feature.
     */
    private static int rank(final int status)
    {
        // Any failure status other than the two named below ranks 2: above FEATURENOTFOUND at 1
        // and NOLICENSESFOUND at 0, but below success at 3.
        if (0 == status)
        {
            return 3;
        } /* End of if(). */

        if (SlicException.SLICSTATUS_FEATURENOTFOUND == status)
        {
            return 1;
        } /* End of if(). */

        return (SlicException.SLICSTATUS_NOLICENSESFOUND == status) ? 0 : 2;
    }

    /**
     * A named option of the definition that the licence's own checks find.
     */
    final String getNamedOptionEx(final License license, final String name)
            throws SlicException
    {
        // This lookup can fill in an undated licence's dates as a side effect, just as a checkout
        // does.
        final LicenseDefinition definition =
                lookup(license, license.toCheckoutOptions()).getDefinition();

        return (null == definition) ? null : definition.lookupSetting(name);
    }

    /**
     * The values of a field in all definitions that pass the licence's own checks, joined by
     * the licence's delimiter.
     *
     * @return the values, or null if no definition has the field
     */
    final String getFieldAllValues(final License license, final String field)
            throws SlicException
    {
        // Values are joined in definition order, skipping definitions that fail or lack the field;
        // with the delimiter ; and the values a then b, the result is a;b.
        final String delimiter = (null == license.getDelimiter())
                ? License.DEFAULT_DELIMITER : license.getDelimiter();
        final CheckoutOptions options = license.toCheckoutOptions();
        String values = null;

        for (final LicenseDefinition definition : definitions())
        {
            final String value = (0 == definition.validate(license, options))
                    ? definition.lookupSetting(field) : null;

            if (null != value)
            {
                values = (null == values) ? value : values + delimiter + value;
            } /* End of if(). */
        } /* End of for(definition). */

        return values;
    }

    /**
     * The meter counts of the definitions that the licence passes, added up.
     */
    final long getMeterCount(final License license)
    {
        // The running total goes into each feature's sumCheckouts, and its return value becomes
        // the total handed to the next feature; with no features the sum is 0.
        long sum = 0L;

        if (null != features)
        {
            for (final Feature feature : features)
            {
                sum = feature.sumCheckouts(license, sum);
            } /* End of for(feature). */
        } /* End of if(). */

        return sum;
    }
}
