package com.lanretro.slic;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.logging.Level;

public class License
{

    private String           featureName;

    private double           version;

    private Lifecycle        lifecycle;

    private long             endDays;
    private Date             endDate;
    private long             expirationDays;
    private Date             expirationDate;
    private long             startDays;
    private Date             startDate;
    private String           hostId                = null;
    private String           matchedName           = null;
    private String           extraFeatureName      = null;
    private String           extraFeatureValue     = null;
    private String           delimiter             = null;
    public static final int  DAYS_UNDEFINED        = 2147483647;

    private boolean          validHost             = true;

    private boolean          expired               = false;

    private boolean          futureStart           = false;

    private boolean          trialware             = false;

    private LicenseCollection source               = null;

    private LicenseDefinition delegate             = null;

    private final static long SECONDS_PER_HOUR = 3600;

    private static final long SECONDS_PER_DAY  = 86400L;

    public static final String DEFAULT_DELIMITER = "";

    private static final String[] messages;

    static
    {
        // two masked tables, every entry after the first prefixed by its length
        String[] table = new String[11];
        int next = unpack("", '\u001e', table, 0);
        unpack("", '"', table, next);
        messages = table;
    }

    private static int unpack(String inPacked, int inFirstLength, String[] inTarget, int inStart)
    {
        if (0 == inPacked.length())
        {
            // no masked data: every entry stays blank
            java.util.Arrays.fill(inTarget, inStart, inTarget.length, "");
            return inTarget.length;
        }
        int index = inStart;
        int length = inFirstLength;
        int position = 0;
        while (true)
        {
            char[] chars = inPacked.substring(position, position + length).toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                chars[k] = (char) (chars[k] ^ mask(k));
            }
            inTarget[index++] = new String(chars).intern();
            position += length;
            if (position >= inPacked.length())
            {
                return index;
            }
            length = inPacked.charAt(position);
            position++;
        }
    }

    private static int mask(int inPosition)
    {
        switch (inPosition % 7)
        {
        case 0:
            return 16;
        case 1:
            return 110;
        case 2:
            return 37;
        case 3:
            return 123;
        case 4:
            return 63;
        case 5:
            return 15;
        default:
            return 114;
        }
    }


    final CheckoutOptions toCheckoutOptions()
    {
        // all flags, minus bit 0 when expired or bit 1 when not yet started
        int flags = 63;
        if ( Lifecycle.EXPIRED == lifecycle )
        {
            flags ^= 1;
        }
        else if ( Lifecycle.FUTURE == lifecycle )
        {
            flags ^= 2;
        }
        return new CheckoutOptions(flags);
    }


    private final void initialize
    (
        LicenseCollection inSource
        , String inFeatureName
        , double inVersion
        , final String inExtraFeatureName
        , final String inExtraFeatureValue
        , CheckoutOptions inAmount
        , boolean inLenient
        , FileLogger inFileLogger
    )
      throws SlicException
    {
        if ( null == inAmount )
        {
            if ( null != inFileLogger )
            {
                inFileLogger.logp(Level.SEVERE, this.toString(), messages[10], messages[8]);
            }

            throw new SlicException(-2147483644, messages[4]);
        }

        if ( null == inSource )
        {
            if ( null != inFileLogger )
            {
                inFileLogger.logp(Level.SEVERE, this.toString(), messages[5], messages[9]);
            }
            throw new SlicException(-2147483644, messages[1]);
        }

        this.featureName = inFeatureName;
        this.version = inVersion;
        if ( null != inExtraFeatureName )
            this.extraFeatureName = inExtraFeatureName;

        if ( null != inExtraFeatureValue )
            this.extraFeatureValue = inExtraFeatureValue;

        this.source = inSource;

        this.validHost = true;
        this.expired = false;
        this.futureStart = false;


        int status = this.source.lookup(this, inAmount).getStatus();

        if ( 0 == status )
        {
            return;
        }

        // in lenient mode two further status codes are accepted
        if ( inLenient && ( -2147483626 == status || -2147483628 == status ) )
        {
            return;
        }

        throw new SlicException(status);
    }


    License(LicenseDefinition inDelegate, LicenseCollection inSource)
    {
        this.featureName = inDelegate.getFeatureName();
        this.version = inDelegate.getVersion();
        source = inSource;
        validHost = true;
        expired = false;
        futureStart = false;

        this.delegate = inDelegate;
    }

    License
    (
        LicenseCollection inSource
        , String inFeatureName
        , double inVersion
        , CheckoutOptions inAmount
        , boolean inLenient
        , FileLogger inFileLogger
    )
      throws SlicException
    {
        initialize(inSource, inFeatureName, inVersion, null, null, inAmount, inLenient, inFileLogger);
    }

    License
    (
        LicenseCollection inSource
        , String inFeatureName
        , String inVersion
        , CheckoutOptions inAmount
        , boolean inLenient
        , FileLogger inFileLogger
    )
      throws SlicException
    {
        double version = 0.0D;
        try
        {
            version = Double.parseDouble(inVersion);
            initialize(inSource, inFeatureName, version, null, null, inAmount, inLenient, inFileLogger);
        }
        catch (NumberFormatException iex)
        {
           StringBuilder sb = new StringBuilder();
           sb.append(messages[2]);
           sb.append(inVersion);
           sb.append(messages[0]);

            throw new SlicException(-2147483644, sb.toString());
        }
    }

    License
    (
        LicenseCollection inSource
        , String inFeatureName
        , String inVersion
        , String inExtraFeatureName
        , String inExtraFeatureValue
        , CheckoutOptions inAmount
        , boolean inLenient
        , FileLogger inFileLogger
    )
      throws SlicException
    {
        double version = 0.0D;
        try
        {
            version = Double.parseDouble(inVersion);
            initialize(inSource, inFeatureName, version, inExtraFeatureName, inExtraFeatureValue, inAmount, inLenient, inFileLogger);
        }
        catch (NumberFormatException iex)
        {
           StringBuilder sb = new StringBuilder();
           sb.append(messages[7]);
           sb.append(inVersion);
           sb.append(messages[6]);

            throw new SlicException(-2147483644, sb.toString());
        }
    }

    final LicenseDefinition getDelegate()
    {
        return delegate;
    }

    public final Lifecycle getLifecycle()
        { return lifecycle; }


    public final long getExpirationDays()
    {
        return expirationDays;
    }


    public final Date getExpirationDate()
    {
        Date dateFromMs = null;
        if ( null != expirationDate )
            dateFromMs = new Date(expirationDate.getTime());
        return dateFromMs;
    }


    public final long getStartDays()
    {
        return startDays;
    }


    public final Date getStartDate()
    {
        Date dateFromMs = null;
        if ( null != startDate )
            dateFromMs = new Date(startDate.getTime());
        return dateFromMs;
    }


    public final long getEndDays()
    {
        return endDays;
    }


    public final Date getEndDate()
    {
        Date dateFromMs = null;
        if ( null != endDate )
            dateFromMs = new Date(endDate.getTime());
        return dateFromMs;
    }


    public final String getHostID()
    {
        return hostId;
    }


    public final boolean isTrialware()
    {
        return trialware;
    }

    public final String getNamedOption(String inName)
      throws SlicException
    {

        if ( null != delegate )
        {
           return delegate.lookupSetting(inName);
        }

        CheckoutOptions amount = new CheckoutOptions(56);

        LicenseDefinition delegate = source.lookup(this, amount).getDefinition();

        if ( null == delegate )
        {

            return null;
        }

        return delegate.lookupSetting(inName);
    }


    public final String getNamedOptionEx(String inName)
      throws SlicException
    {

        if ( null != delegate )
        {
            return delegate.lookupSetting(inName);
        }

        return source.getNamedOptionEx(this, inName);
    }


    public final String getFieldAllValues(String inField)
      throws SlicException
    {

        if ( null != delegate )
        {
            return delegate.lookupSetting(inField);
        }

        return source.getFieldAllValues(this, inField);
    }

    public final String getFieldAllValues
    (
        String inField
        , String inDelimiter
    )
      throws SlicException
    {
    
        if ( null != delegate )
        {
            return delegate.lookupSetting(inField);
        }

        final String saveDelimiter = getDelimiter();
        setDelimiter(inDelimiter);
        final String rval = source.getFieldAllValues(this, inField);
        setDelimiter(saveDelimiter);
        return rval;
    }


    public final long getMeterCount()
      throws SlicException
    {

        if ( null != delegate )
        {
            return delegate.getMeterCount();
        }

        return source.getMeterCount(this);
    }


    public final String getFeatureName()
    {
        return featureName;
    }


    public final String getExtraFeatureName()
    {
        return extraFeatureName;
    }


    public final String getDelimiter()
    {
        return delimiter;
    }


    public final void setDelimiter(String inDelimiter)
    {
        delimiter = inDelimiter;
    }

    public final String getExtraFeatureValue()
    {
        return extraFeatureValue;
    }


    public final String getVersion()
    {
        String version = null;
        if ( !(Double.toString(this.version).equals(messages[3]) ))
            version = Double.toString(this.version);

        return version;
    }


    protected final void setExpired(boolean inExpired)
    {
        expired = inExpired;
    }


    public final boolean isExpired()
    {
        return expired;
    }

    final void setValidHost(boolean inVal)
    {
        this.validHost = inVal;
    }


    public final boolean isValidHost()
    {
       return this.validHost;
    }


    final void setFutureStart(boolean inVal)
    {
        this.futureStart = inVal;
    }


    public final boolean isFutureStart()
    {
        return this.futureStart;
    }


    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName());
        sb.append("");
        sb.append(featureName);
        sb.append("");
        sb.append(version);
        sb.append("");

        return sb.toString();
    }


    protected final void setEndDate(Date inEndDate)
    {
        endDate = inEndDate;
    }


    protected final void setEndDays(long inDaysToEnd)
    {
        endDays = inDaysToEnd;
    }


    protected final void setExpirationDate(Date inExpirationDate)
    {
        expirationDate = inExpirationDate;
    }


    protected final void setExpirationDays(long inDaysToExpiration)
    {
        expirationDays = inDaysToExpiration;
    }


    protected final void setStartDate(Date inStartDate)
    {
        startDate = inStartDate;
    }


    protected final void setStartDays(long inDaysToStart)
    {
        startDays = inDaysToStart;
    }


    protected final void setLifecycle(Lifecycle inPhase)
    {
        lifecycle = inPhase;
    }


    protected final void setTrialware(boolean inTrialware)
    {
        trialware = inTrialware;
    }


    protected final void setHostId(final HostId inHostId)
    {
        if ( null != inHostId )
        {
            hostId = inHostId.toString();
        }
        else
        {
            hostId = null;
        }
    }


    protected final void setVersion(String inVersion)
    {
        version = Double.parseDouble(inVersion);
    }


    protected final void setVersion(double inVersion)
    {
        version = inVersion;
    }


    protected final void setFeatureName(final String inFeatureName)
    {
        this.featureName = inFeatureName;
    }


    protected final void setMatchedName(final String inMatchedName)
    {
        this.matchedName = inMatchedName;
    }

    final void initFromSources
    (
        final LicenseDefinition inEarlyStart
        , final LicenseDefinition inLowOnDate
        , final LicenseDefinition inEarlyEnd
        , final LinkedList<LicenseDefinition> inValidTime
    )
    {
        initDates(inEarlyStart, inLowOnDate, inEarlyEnd);


        for (LicenseDefinition nextDefinition : inValidTime)
        {
            if (nextDefinition.getVersion() < version)
            {
                version = nextDefinition.getVersion();
            }
        }
    }


    final void initDates
    (
        final LicenseDefinition inEarlyStart
        , final LicenseDefinition inLowOnDate
        , final LicenseDefinition inEarlyEnd
    )
    {
        final long hourMillis = SECONDS_PER_HOUR * 1000L;
        final long dayMillis = SECONDS_PER_DAY * 1000L;

        boolean endInDst = false;
        endDays = License.DAYS_UNDEFINED;
        endDate = inEarlyEnd.getEndDate();
        long currentDateTimeMillis = System.currentTimeMillis();
        TimeZone tz = Calendar.getInstance().getTimeZone();
        boolean nowInDst = tz.inDaylightTime(new Date(currentDateTimeMillis));
        final boolean noEndDate = null == endDate;

        if ( !noEndDate )
        {
            endInDst = tz.inDaylightTime(endDate);
            long diffMillis = endDate.getTime() - currentDateTimeMillis;
            if ( diffMillis >= 0 )
            {
                // compensate a daylight saving shift between now and the end
                if ( endInDst && !nowInDst )
                {
                    diffMillis += hourMillis;
                }
                else if ( nowInDst && !endInDst )
                {
                    diffMillis -= hourMillis;
                }
                endDays = diffMillis / dayMillis;
            }
            else
            {
                if ( endInDst && !nowInDst )
                {
                    diffMillis -= hourMillis;
                }
                else if ( nowInDst && !endInDst )
                {
                    diffMillis += hourMillis;
                }
                endDays = diffMillis / dayMillis;
                // past dates count a started day as a full day
                if ( 0 != diffMillis % dayMillis )
                {
                    endDays -= 1;
                }
            }

            if ( Long.MAX_VALUE == endDays )
            {
                endDate = null;
                endDays = License.DAYS_UNDEFINED;
            }
        }

        long graceDays = 0L;
        long warnDays = 0L;
        if ( !noEndDate )
        {
            SlicQuota gracePeriod = inEarlyEnd.getGracePeriod();
            if ( null != gracePeriod )
            {
                graceDays = gracePeriod.getDays();
            }
            SlicQuota warnPeriod = inEarlyEnd.getWarnPeriod();
            if ( null != warnPeriod )
            {
                warnDays = warnPeriod.getDays();
            }
        }
        expirationDays = endDays;
        expirationDate = endDate;

        if ( 0L != graceDays )
        {
            expirationDays = endDays - graceDays;
            long expirationMillis = endDate.getTime()
                    - (graceDays * SECONDS_PER_DAY * 1000L + hourMillis);
            expirationDate = new Date(expirationMillis);
            boolean expirationInDst = tz.inDaylightTime(expirationDate);
            if ( endInDst && !expirationInDst )
            {
                expirationDate = new Date(expirationMillis + 2 * hourMillis);
            }
            else if ( !expirationInDst || endInDst )
            {
                expirationDate = new Date(expirationMillis + hourMillis);
            }
        }

        if ( Long.MAX_VALUE == expirationDays )
        {
            expirationDate = null;
            expirationDays = License.DAYS_UNDEFINED;
        }

        startDays = Long.MIN_VALUE;
        startDate = inEarlyStart.getStartDate();
        if ( null != startDate )
        {
            boolean startInDst = tz.inDaylightTime(startDate);
            long diffMillis = startDate.getTime() - currentDateTimeMillis;
            if ( diffMillis > 0 )
            {
                if ( startInDst && !nowInDst )
                {
                    diffMillis += hourMillis;
                }
                else if ( nowInDst && !startInDst )
                {
                    diffMillis -= hourMillis;
                }
                startDays = diffMillis / dayMillis;
                // a started day before the start counts as a full day
                if ( 0 != diffMillis % dayMillis )
                {
                    startDays += 1;
                }
            }
            else
            {
                if ( startInDst && !nowInDst )
                {
                    diffMillis -= hourMillis;
                }
                else if ( nowInDst && !startInDst )
                {
                    diffMillis += hourMillis;
                }
                startDays = diffMillis / dayMillis;
            }
        }

        if ( Long.MIN_VALUE == startDays )
        {
            startDate = null;
            startDays = License.DAYS_UNDEFINED;
        }

        lifecycle = Lifecycle.NOWORRIES;
        if ( endDays < 0 )
        {
            lifecycle = Lifecycle.EXPIRED;
            expired = true;
        }
        else if ( startDays > 0 && startDays != License.DAYS_UNDEFINED )
        {
            lifecycle = Lifecycle.FUTURE;
            this.futureStart = true;
        }
        else if ( graceDays > endDays )
        {
            lifecycle = Lifecycle.GRACE;
        }
        else if ( warnDays > endDays )
        {
            lifecycle = Lifecycle.WARN;
        }

        trialware = inLowOnDate.isTrialware();
        setHostId(inLowOnDate.getHostId());
        version = inLowOnDate.getVersion();
        featureName = inLowOnDate.getFeatureName();
        final String extraValue = inLowOnDate.getMatchName();
        final String extraStart = inEarlyStart.getMatchName();
        final String extraEnd = inEarlyEnd.getMatchName();
        if ( null != extraValue )
        {
            if (extraValue.equals(extraStart) && extraValue.equals(extraEnd))
            {
                matchedName = extraValue;
            }
        }
    }

    public static final class Lifecycle
    {

        public static final Lifecycle NOWORRIES;

        public static final Lifecycle LENIENCY;

        public static final Lifecycle WARN;

        public static final Lifecycle GRACE;

        public static final Lifecycle EXPIRED;

        public static final Lifecycle FUTURE;

        static
        {
            // two masked tables, every entry after the first prefixed by its length
            String[] labels = new String[6];
            int next = unpack("", '\u0005', labels, 0);
            unpack("", '\b', labels, next);

            NOWORRIES = new Lifecycle(0, labels[1]);
            LENIENCY = new Lifecycle(1, labels[4]);
            WARN = new Lifecycle(2, labels[2]);
            GRACE = new Lifecycle(3, labels[0]);
            EXPIRED = new Lifecycle(4, labels[5]);
            FUTURE = new Lifecycle(5, labels[3]);
        }

        private final int             value;

        private final String          label;

        private static int unpack(String inPacked, int inFirstLength, String[] inTarget, int inStart)
        {
            if (0 == inPacked.length())
            {
                // no masked data: every entry stays blank
                java.util.Arrays.fill(inTarget, inStart, inTarget.length, "");
                return inTarget.length;
            }
            int index = inStart;
            int length = inFirstLength;
            int position = 0;
            while (true)
            {
                char[] chars = inPacked.substring(position, position + length).toCharArray();
                for (int k = 0; k < chars.length; k++)
                {
                    chars[k] = (char) (chars[k] ^ mask(k));
                }
                inTarget[index++] = new String(chars).intern();
                position += length;
                if (position >= inPacked.length())
                {
                    return index;
                }
                length = inPacked.charAt(position);
                position++;
            }
        }

        private static int mask(int inPosition)
        {
            switch (inPosition % 7)
            {
            case 0:
                return 12;
            case 1:
                return 117;
            case 2:
                return 89;
            case 3:
                return 73;
            case 4:
                return 34;
            case 5:
                return 48;
            default:
                return 44;
            }
        }

        private Lifecycle(int inValue, String inLabel)
        {
            this.value = inValue;
            this.label = inLabel;
        }

        public final String toString()
            { return this.label; }


        public final int getValue()
            { return this.value; }

    }

}
