package com.lanretro.slic.ipl;

import com.lanretro.util.HashUtil;
import com.lanretro.util.ObjectUtil;

/**
 * Represents up to three address lines of a street address.
 * 
 */
public class StreetAddress {
	/**
	 * Public constructor with one parameter.
	 * 
	 * @param firstLine
	 *            String.
	 */
	public StreetAddress(String firstLine) {
		setFirstLine(firstLine);
	}

	/**
	 * Public constructor with two parameters.
	 * 
	 * @param firstLine
	 *            , secondLine Strings.
	 */
	public StreetAddress(String firstLine, String secondLine) {
		this(firstLine);
		setSecondLine(secondLine);
	}

	/**
	 * Public constructor for StreetAddress.
	 * 
	 * @param firstLine
	 *            , secondLine, thirdLine Strings.
	 */
	public StreetAddress(String firstLine, String secondLine, String thirdLine) {
		this(firstLine, secondLine);
		setThirdLine(thirdLine);
	}

	/**
	 * Setter for StreetAddress's firstLine.
	 * 
	 * @param String
	 *            firstLine.
	 */
	public void setFirstLine(String firstLine) {
		this.firstLine = firstLine;
	}

	/**
	 * Setter for StreetAddress's secondLine.
	 * 
	 * @param String
	 *            secondLine.
	 */
	public void setSecondLine(String secondLine) {
		this.secondLine = secondLine;
	}

	/**
	 * Setter for StreetAddress's thirdLine.
	 * 
	 * @param String
	 *            thirdLine.
	 */
	public void setThirdLine(String thirdLine) {
		this.thirdLine = thirdLine;
	}

	/**
	 * Getter method for StreetAddress first line.
	 * 
	 * @return String first line.
	 */
	public String getFirstLine() {
		return this.firstLine;
	}

	/**
	 * Getter method for StreetAddress secondLine.
	 * 
	 * @return String second line.
	 */
	public String getSecondLine() {
		return this.secondLine;
	}

	/**
	 * Getter method for StreetAddress thirdLine.
	 * 
	 * @return String third line.
	 */
	public String getThirdLine() {
		return this.thirdLine;
	}

	/**
	 * Equality override to evaluate another like class for equivalence.
	 * 
	 * @param Object
	 *            obj.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null != obj && getClass().equals(obj.getClass())) {
			StreetAddress sa = (StreetAddress) obj;

			return (ObjectUtil.nullSafeEquals(this.firstLine, sa.firstLine)
					&& ObjectUtil.nullSafeEquals(this.secondLine, sa.secondLine)
					&& ObjectUtil.nullSafeEquals(this.thirdLine, sa.thirdLine));
		}
		return false;
	}

	/**
	 * Generates hash code for first, second, third lines.
	 * 
	 * @return int.
	 */
	@Override
	public int hashCode() {
		return HashUtil.hash(firstLine, secondLine, thirdLine);
	}

	/**
	 * Generates formatted string for StreetAddress first, second, and third lines.
	 * 
	 * @return String Street Address .
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();

		if (null != this.firstLine) {
			buf.append(this.firstLine);

			if (null != this.secondLine || null != this.thirdLine) {
				buf.append(ObjectUtil.SEPARATOR);
			}
		}

		if (null != this.secondLine) {
			buf.append(this.secondLine);

			if (null != this.thirdLine) {
				buf.append(ObjectUtil.SEPARATOR);
			}
		}

		if (null != this.thirdLine) {
			buf.append(this.thirdLine);
		}

		return buf.toString();
	}

	/**
	 * Fields for first, second and third addresses.
	 */
	private String firstLine = null;
	private String secondLine = null;
	private String thirdLine = null;
}
