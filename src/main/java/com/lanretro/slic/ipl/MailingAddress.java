package com.lanretro.slic.ipl;

/**
 * Class definition for a mailing address. 
 */
public class MailingAddress
{

	
	/**
	 * Street address object.
	 */
	private StreetAddress streetAddress = null;
	/**
	 * Country.
	 */
	private String country = null;

	/**
	 * City.
	 */
	private String city = null;
	/**
	 * State or Province
	 */
	private String stateOrProvince = null;

	/**
	 * The postal code for address
	 */
	private String postalCode = null;
	
	private static final String[] separators;
	
	public MailingAddress(final StreetAddress streetAddress, final String city, final String country,
		final String postalCode) 
	{
		this(streetAddress, city, country, postalCode, null );
	}
	/**
	 * Constructor for building a mailing address.
	 * @param streetAddress StreetAddress object for ths address 
	 * @param city String city for the address
	 * @param country String country for the address
	 * @param postalCode String postal code, zip code
	 * @param stateOrProvince String state or province for the address.
	 */
	public MailingAddress(final StreetAddress streetAddress, final String city, final String country, 
		final String postalCode, final String stateOrProvince)
	{
		setStreetAddress(streetAddress);
		setCity(city);
		setStateOrProvince(stateOrProvince);
		setCountry(country);
		setPostalCode(postalCode);
	}
	/**
	 * Setter for streetAddress
	 * @param streetAddress StreetAddress object
	 */
	public void setStreetAddress(final StreetAddress streetAddress){this.streetAddress = streetAddress;}
	/**
	 * Set the city
	 * @param city String city for the address.
	 */
	public void setCity(final String city) { this.city = city; }
	/**
	 * Set the state or province.
	 * @param stateOrProvince String for the state or province for the region of the address.
	 */
	public void setStateOrProvince(final String stateOrProvince){this.stateOrProvince = stateOrProvince;}
	/**
	 * Set the country 
	 * @param country String for the country for this address.
	 */
	public void setCountry(final String country){this.country = country;}
	/**
	 * Set postal or zip code
	 * @param postalCode String for the postal code, or ZIP code.
	 */
	public void setPostalCode(final String postalCode){this.postalCode = postalCode;}
	/**
	 * Get the street address object
	 * @return StreetAddress object or null if not present.
	 */
	public StreetAddress getStreetAddress() { return streetAddress; }
	/**
	 * Get the city string
	 * @return String city or null if not present.
	 */
	public String getCity() {return city;}
	/**
	 * Get the state or province as string.
	 * @return String or null if not present.
	 */
	public String getStateOrProvince() { return stateOrProvince; }
	/**
	 * Get the country
	 * @return String for the country or null if not present
	 */
	public String getCountry() { return country; }
	/**
	 * Get the postal or ZIP code
	 * @return String postal code or ZIP code or null if not present
	 */
	public String getPostalCode() {return postalCode; }
	/**
	 * Utility method for checking two StreetAddresses are the same.
	 * @param streetAddress StreetAddress to check against
	 * @return <code>true</code> if both StreetAddress' are the same.
	 */
	private boolean equalsStreetAddress(final StreetAddress streetAddress)
	{
		if ( null != this.streetAddress ) 
		{
			return this.streetAddress.equals(streetAddress);
		} 

		return null == streetAddress;
	}
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public boolean equals(final Object obj)
	{
		if ( null != obj ) 
		{
			if (this.getClass().equals(obj.getClass())) 
			{
				final MailingAddress mailingAddress = (MailingAddress)obj;
				boolean equal = equalsStreetAddress(mailingAddress.streetAddress);
		
				if (equal )
				{
					equal = 
						com.lanretro.util.StringUtil.isEqual(city, mailingAddress.city) && 
						com.lanretro.util.StringUtil.isEqual(country, mailingAddress.country) &&
						com.lanretro.util.StringUtil.isEqual(stateOrProvince, mailingAddress.stateOrProvince) &&
						com.lanretro.util.StringUtil.isEqual(postalCode, mailingAddress.postalCode);
				}
		
				return equal;
			}
			return false;
		}
		return false;
	}
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public int hashCode() { return com.lanretro.util.HashUtil.hash(streetAddress, city, country, stateOrProvince, postalCode); }

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public String toString()
	{
		final StringBuffer buff = new StringBuffer();

		if ( null != streetAddress )
		{
			buff.append(streetAddress.toString());
			if ( null != city || null != stateOrProvince || null != country || null != postalCode ) 
			{
				buff.append(com.lanretro.util.StringUtil.SEPARATOR);
			}
		}
		if ( null != city ) 
		{
			buff.append(city + "");
		}
		if ( null != stateOrProvince )
		{
			buff.append(" " + stateOrProvince);
			if ( null != country || null != postalCode ) 
			{
				buff.append(separators[0]);
			}
		}
		if ( null != country )
		{
			buff.append(country);
			if (null != postalCode) 
			{
				buff.append(separators[1]);
			}
		}
		if (null != postalCode) 
		{
			buff.append(postalCode);
		}

		return buff.toString();
	}

	/**
	 * Decodes one entry of the separator table.
	 * @param chunk encoded entry
	 * @return decoded, interned string
	 */
	private static String decode(final String chunk)
	{
		final char[] chars = chunk.toCharArray();
		int index = 0;
		do
		{
			final int key;
			switch (index % 7)
			{
				case 0:
					key = 87;
					break;
				case 1:
					key = 88;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 69;
					break;
				case 4:
					key = 78;
					break;
				case 5:
					key = 6;
					break;
				default:
					key = 42;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	static{
		final String[] decoded = new String[2];
		int count = 0;
		final String encoded = "";
		final int length = encoded.length();
		int chunkLength = '\u0002';
		int position = -1;
		if (0 == length)
		{
			// no data: nothing is decoded and every entry stays blank
			java.util.Arrays.fill(decoded, "");
		}
		else
		while (true)
		{
			position++;
			decoded[count++] = decode(encoded.substring(position, position + chunkLength));
			position += chunkLength;
			if (position >= length)
			{
				break;
			}
			chunkLength = encoded.charAt(position);
		}
		separators = decoded;
	}
}
