/*
 * Value object for a granted key: equality and the hash both use the type, the serial number and
 * the key together, so two entitlements are equal only when all three match.
 */
package com.lanretro.slic.ipl;

import com.lanretro.util.HashUtil;
import com.lanretro.util.ObjectUtil;

/**
 * The key that the server grants for a serial number.
 */
public class Entitlement {

	private final EntitlementType type;
	private final String serialNumber;
	private final String key;

	Entitlement(EntitlementType type, String serialNumber, String key) {
		this.type = type;
		this.serialNumber = serialNumber;
		this.key = key;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	@Override
	public boolean equals(Object obj) {
		// getClass() rather than instanceof, so an instance of a subclass never equals a plain
		// Entitlement.
		if (null != obj && getClass().equals(obj.getClass())) {
			Entitlement e = (Entitlement) obj;

			return (type == e.type && ObjectUtil.nullSafeEquals(serialNumber, e.serialNumber)
					&& ObjectUtil.nullSafeEquals(key, e.key));
		}
		return false;
	}

	@Override
	public int hashCode() {
		return HashUtil.hash(type, serialNumber, key);
	}

	@Override
	public String toString() {
		// Gives text such as "STRING_KEY, SN1, K"; a null part prints as "null".
		return type + ObjectUtil.SEPARATOR + serialNumber + ObjectUtil.SEPARATOR + key;
	}
}
