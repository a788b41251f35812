/*
 * The two forms a key can take; Entitlement compares them with ==.
 */
package com.lanretro.slic.ipl;

/**
 * Form of an entitlement's key: an XML entitlement or a string key.
 */
public enum EntitlementType {
	SYMXML, STRING_KEY
}
