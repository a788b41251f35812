/*
 * Groups the integer codes of the client/server protocol as package-private static final fields of
 * a class that cannot be instantiated. Because each field is a literal-initialized static final
 * int, it is a compile-time constant that other classes in the package read directly.
 */
package com.lanretro.slic.ipl;

/*
 * Protocol constants 
 * 
 * Client/Server lookup types
 * Server response status codes
 * Server status, license types codes
 *  
 */
final class ProtocolConstants {
    /**
     * Lookup Types
     */
    static final int ACTION_LOOKUP         = 0x01;
    static final int ACTION_ACTIVATE       = 0x02;
    static final int ACTION_ACK            = 0x03;
    static final int ACTION_QUERY          = 0x04;
    
    /**
     * Cardinality
     */
    static final int MAX_BATCH_LIMIT       = 0x32;
    
    
    /**
     * Server Error Codes
     */
    static final int ERROR_BASE            = 0x1F4;
    
    /**
     * Each named error code is ERROR_BASE plus an offset from 1 to 10. For example, 0x1F5 is
     * ERROR_BASE + 1 and 0x1FE is ERROR_BASE + 10; ERROR_BASE itself matches none of the named
     * errors.
     */
    static final int ERROR_BAD_REQUEST     = 0x1F5;
    static final int ERROR_UNAUTHORIZED    = 0x1F6;
    static final int ERROR_NOT_FOUND       = 0x1F7;
    static final int ERROR_CONFLICT        = 0x1F8;
    static final int ERROR_SERVER          = 0x1F9;
    static final int ERROR_UNAVAILABLE     = 0x1FA;
    static final int ERROR_TIMEOUT         = 0x1FB;
    static final int ERROR_THROTTLED       = 0x1FC;
    static final int ERROR_MAINTENANCE     = 0x1FD;
    static final int ERROR_UNKNOWN         = 0x1FE;
    
    static final int RESPONSE_BASE         = 0x3E8;
    /**
     * Element codes restart at 0x01, so they share values with the action codes above. A value is
     * only distinct within its own group, and comparisons must be made against the right group.
     */
    static final int ELEMENT_ENTITLEMENT   = 0x01;
    static final int ELEMENT_SERIAL        = 0x02;
    static final int ELEMENT_STATUS        = 0x03;
    static final int ELEMENT_PRODUCT       = 0x04;
    static final int ELEMENT_LOCALE        = 0x05;
    static final int ELEMENT_SOURCE        = 0x06;
    
    static final int FIELD_COMPANY         = 0x0A;
    static final int FIELD_CONTACT         = 0x0B;
    static final int FIELD_PRODUCT_ID      = 0x0C;
    static final int FIELD_TIMESTAMP       = 0x0D;

    static final int ATTR_VERSION          = 0x14;
    static final int ATTR_EXPIRY           = 0x1E;
    static final int ATTR_QUANTITY         = 0x1F;
    static final int ATTR_SOURCE_ID        = 0x20;
    static final int ATTR_LOCALE_CODE      = 0x21;
        
    static final int TYPE_SERIAL_REQUEST      = 0x28;
    static final int TYPE_PRODUCT_REQUEST     = 0x29;
    static final int TYPE_ACK_REQUEST         = 0x2A;
    static final int TYPE_QUERY_REQUEST       = 0x2B;

    /*
     * Status codes returned by the server
     */
    static final int STATE_NONE            = 0x0;
    /**
     * State, license-model and flag codes run consecutively from 0x0 to 0x12, with no gaps or
     * repeats across these three groups. Any new code here must be checked against the values of
     * the following groups.
     */
    static final int STATE_PENDING         = 0x1;
    static final int STATE_ACTIVE          = 0x2;
    static final int STATE_EXPIRED         = 0x3;
    static final int STATE_REVOKED         = 0x4;
    static final int STATE_SUSPENDED       = 0x5;
    static final int STATE_TRIAL           = 0x6;
    static final int STATE_GRACE           = 0x7;
    static final int STATE_UNKNOWN         = 0x8;
        
    /*
     * License model definition codes returned by the server
     */
    static final int TYPE_PERPETUAL        = 0x9;
    static final int TYPE_SUBSCRIPTION     = 0xA;
    static final int TYPE_UPGRADE          = 0xB;
    static final int TYPE_RENEWAL          = 0xC;
    static final int TYPE_EVALUATION       = 0xD;
    
    static final int FLAG_AUTO_RENEW       = 0xE;
    static final int FLAG_SHARED           = 0xF;
    static final int FLAG_OFFLINE          = 0x10;
    static final int FLAG_LEGACY           = 0x11;
    static final int FLAG_DEFAULT          = 0x12;
    
	/**
	 * The private constructor stops instantiation from outside, and the final modifier stops
	 * subclassing.
	 */
	private ProtocolConstants() {} /* Restriction of instantiation */
}
