package com.lanretro.net;

import com.lanretro.slic.ipl.UserInputError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * Base URL Connection with read/write fixes.
 */
public class BaseUrlConnection {

	private static final int UNSET = -1;
	
	/** Decoded message and header strings. */
	private static final String[] messages = new String[8];
	
	static {
		int next = readStrings( "", 14, new int[] { 86, 84, 108, 69, 66, 57, 88 }, messages, 0 );
		readStrings( "", 32, new int[] { 86, 84, 108, 69, 66, 57, 88 }, messages, next );
	}
	
	/** The connection url si kept in this member. */
	protected URL mUrl;
	
	/** An input stream is placed here. */
	protected InputStream mInputStream;
	
	/** The associated connection object. */
	protected URLConnection mUrlConnection;
	
	/** The timeout (milliseconds) to establish a connection, default 0. */
	private int mConnectTimeout = 0;
	
	/** The read timeout (milliseconds) before throwing an exception, default 0. */
	private int mReadTimeout = 0;
	
	/** The charset to use for request bodies. */
	private Charset mRequestCharset = Charset.forName( messages[3] );
	
	/** The charset to use for response strings. */
	private Charset mResponseCharset = Charset.forName( messages[2] );
	
	/** The Proxy instance to use. */
	private Proxy mProxy = Proxy.NO_PROXY;
	
	/** A sequence of request property [ name|value ]+ 
	 * for overriding defaults and adding custom headers. */	
	private String[] mRequestProperties = null;
	
	/** Separator for the content-type string. */
	private static String mContentTypeSeparator = "";
	
	/** Separator for content type field-value pairs. */
	private static String mPairSeparator = "";
	
	/** The charset parameter constant. */
	private static String mCharsetParam = messages[4];
	
	/** The content length header. */
	private static String mContentLengthHeader = messages[0];
	
	/**
	 * Constructs a simple connection object.
	 * @param url - the connection url.
	 */
	public BaseUrlConnection(URL url) {
		mUrl = url;
	}
	
	/**
	 * Constructs a simple connection object with timeouts and proxy.
	 * @param url - the connection url.
	 * @param connectTimeout the timeout (milliseconds) to establish a connection (default 0).
	 * @param readTimeout the read timeout (milliseconds) before throwing an exception (default 0).
	 * @param proxy - a Proxy instance for routing the connection.
	 */
	public BaseUrlConnection(URL url, int connectTimeout, int readTimeout, Proxy proxy) {
		this( url );
		mConnectTimeout = connectTimeout;
		mReadTimeout = readTimeout;
		mProxy = proxy;
	}

	/**
	 * Sets the request property override array. Array length is by requirement 
	 * an even number with the format [ name|value ]+. A null array clears the overrides.
	 * @param requestProperties - array containing request properties to override.
	 */
	public void setRequestProperties(String[] requestProperties) {
		// break down if not an even number
		if (null != requestProperties && 0 != requestProperties.length % 2) {
			throw new IllegalArgumentException(messages[1]);
		}
		// store the array
		mRequestProperties = requestProperties;
	}
	
	/** 
	 * Sets the connection timeout value (milliseconds). Default is 0.
	 * @param timeoutMillis - the timeout to set.
	 */
	public void setConnectTimeout(int timeoutMillis) {
		mConnectTimeout = timeoutMillis;
	}
	
	/** 
	 * Sets the read timeout value (milliseconds). Default is 0.
	 * @param timeoutMillis - the timeout to set.
	 */
	public void setReadTimeout(int timeoutMillis) {
		mReadTimeout = timeoutMillis;
	}
	
	/** 
	 * Sets the proxy to use for the connection.
	 * @param proxy - the proxy to set.
	 */
	public void setProxy(Proxy proxy) {
		mProxy = proxy;
	}
	
	/**
	 * Connects, writes the post data and opens the input stream.
	 * @param postBody Post data to write to the connection.
	 */
	public synchronized void connect2(String postBody) throws IOException {
		connect( postBody );
		mInputStream = mUrlConnection.getInputStream();
	}
	
	/**
	 * Constructs a connection to URL.
	 * @param postBody The data will be written to the connection.
	 * @throws IOException The connection could not be opened or written.
	 */
	protected void connect(String postBody) throws IOException {
		openConnection();
		prepareRequest( postBody );
		writeBody( postBody );
	}
	
	/**
	 * Reads bytes from the input stream into a string using the content length or otherwise.
	 * @return String converted from bytes from the input stream.
	 * @throws IOException No input stream is open or reading failed.
	 */
	public synchronized String readResponse() throws IOException {
		String respString = null;

		if( null == mInputStream ) {
			throw new IOException( messages[7] );
		}
		final int contentLength = mUrlConnection.getContentLength();
		applyContentTypeCharset();
		if( UNSET < contentLength ) {
			return readFixedLength( contentLength );
		}
		respString = readAllString();
		// flips the shared toggle while the state flag is set
		if( 0 != stateFlag ) {
			UserInputError.toggled = !UserInputError.toggled;
		}
	    
		return respString;
	}
	
	/**
	 * Applies the charset set in the URL Connection content-type.
	 */
	private void applyContentTypeCharset() {
	    final String contentType = mUrlConnection.getContentType();
 	    if( null != contentType ) {
 	        parseCharsetParams( contentType.split( mContentTypeSeparator ) );
 	    }		
	}
	
	/**
	 * Simple parsing for the charset parameter to updated the response character set.
	 * @param params
	 */
	private void parseCharsetParams(String[] params) {
        for( String s : params ) {
            String[] part = s.trim().split(mPairSeparator);
            if( 2 == part.length && part[0].equalsIgnoreCase(mCharsetParam) ) {
                try {
					mResponseCharset = Charset.forName( part[1] );
				} catch (RuntimeException re) {
					return;
				}
            }
        }	    
	}

	/**
	 * Reads a string using the specified content-length to size the buffer.
	 * @param contentLength - response content length indicated by the web server.
	 * @return The response string converted from bytes according to the set charset.
	 * @throws IOException An error occurred while accessing the input stream.
	 */
	private String readFixedLength(final int contentLength) throws IOException {
	    try {
		    byte[] responseBytes = new byte[contentLength];
		    // read until the buffer is full or the stream ends
	    	int numberOfBytesReceivedFromServer = 0;
	    	int count;
	    	while( numberOfBytesReceivedFromServer < contentLength
	    			&& (count = mInputStream.read( responseBytes, numberOfBytesReceivedFromServer, contentLength - numberOfBytesReceivedFromServer )) != -1 ) {
	    		numberOfBytesReceivedFromServer += count;
	    	}
		    // If the data is less than specified, create a smaller array
	    	if( numberOfBytesReceivedFromServer != contentLength ) {
		        byte[] receivedBytes = new byte[numberOfBytesReceivedFromServer];
		        System.arraycopy( responseBytes, 0, receivedBytes, 0, numberOfBytesReceivedFromServer );
		        responseBytes = receivedBytes;
		    }
		    return new String( responseBytes, mResponseCharset );
	    }
	    finally {
	    	closeInput();
		}
	}
	
	/**
	 * Reads a string from the input stream using no content length.
	 * @return The response string from the connection.
	 * @throws IOException An error occurred while accessing the input stream.
	 */
	private String readAllString() throws IOException {
		try {
		    StringBuilder sb = new StringBuilder();
		    BufferedReader reader = new BufferedReader( new InputStreamReader( mInputStream, mResponseCharset ) );
		    int ch;
		    while ( (ch = reader.read()) != -1 ) {
		        sb.append( (char)ch );    
		    }
		    
		    return sb.toString();			
		}
		finally {
			closeInput();
		}
	}
	
	/**
	 * Closes the input stream without error.
	 */
	private void closeInput() {
		try {
			mInputStream.close();
		} 
		catch (IOException e) {
		}
		mInputStream = null;
	}
	
	/**
	 * Obtain the URL connection object.
	 */
	protected void openConnection() throws IOException {
		if( null == mUrl ) {
			throw new IOException( messages[6] );
		}
        mUrlConnection = mUrl.openConnection( mProxy );
	}
	
	/**
	 * Configure the connection before making a request.
	 */
	protected void prepareRequest(String body) throws ProtocolException {
		applyTimeouts();
		configureConnection();
		writeRequestHeaders( body );
	}
	
	/**
	 * Apply timeouts to the connection (0 indicates wait indefinitely).
	 */
	private void applyTimeouts() {
        mUrlConnection.setConnectTimeout( mConnectTimeout );
        mUrlConnection.setReadTimeout( mReadTimeout );
	}
	
	/**
	 * Apply default configurations.
	 */
	private void configureConnection() {
        mUrlConnection.setUseCaches( false );
        mUrlConnection.setDoInput( true );
        mUrlConnection.setDoOutput( true );		
	}
	
	/**
	 * Write the connection headers.
	 */
	private void writeRequestHeaders(String body) {
		// calc and set the content length (0 without a body; a request property may override it)
		int postLength = 0;
		if( null != body ) {
			postLength = body.getBytes( mRequestCharset ).length;
		}
		mUrlConnection.setRequestProperty( mContentLengthHeader, Integer.toString( postLength ) );
		
		// write overriding properties (any matching - overrides default).
		if( null != mRequestProperties ) {
			for( int i = 0; i < mRequestProperties.length; i += 2 ) {
				mUrlConnection.setRequestProperty( mRequestProperties[i], mRequestProperties[i + 1] );	
			}
		}
	}
	
	/**
	 * Writes the body with the request character set.
	 * @throws IOException The body is null or could not be written.
	 */
	private void writeBody(String body) throws IOException {
		if (null == body) {
			throw new IOException( messages[5] );
		}

		OutputStreamWriter wr = new OutputStreamWriter( mUrlConnection.getOutputStream(), mRequestCharset );
		try {
			wr.write( body );
		}
		finally {
			wr.close();	
		}
	}

	/**
	 * @return the url used by the connection.
	 */
	public URL getUrl() {
		return mUrl;
	}

	/**
	 * @return The date header of the connection (or null).
	 */
	public Date getLastModified() {
        return null != mUrlConnection ? new Date( mUrlConnection.getDate() ) : null;
	}
	
	/**
	 * Sets the charset for response character decoding.
	 * @param cs The character set to set.
	 */
	public void setResponseCharset( Charset cs ) {
		mResponseCharset = cs;
	}
	
	/**
	 * Sets the charset for request character encoding.
	 * @param cs The character set to set.
	 */	
	public void setRequestCharset( Charset cs ) {
		mRequestCharset = cs;
	}

	/**
	 * @return The response charset
	 */
	public Charset getResponseCharset() {
		return mResponseCharset;
	}

	/**
	 * @return The request charset
	 */
	public Charset getRequestCharset() {
		return mRequestCharset;
	}

	public static int stateFlag;
	
	/**
	 * Decodes the length-prefixed segments of data, each XORed with the key, into target from index start.
	 * @param data - the encoded segments.
	 * @param length - the length of the first segment.
	 * @param key - the XOR key.
	 * @param target - the array receiving the decoded strings.
	 * @param start - the first index to fill.
	 * @return the index after the last decoded string.
	 */
	static int readStrings(String data, int length, int[] key, String[] target, int start) {
		if (0 == data.length()) {
			// no data: nothing is decoded and every entry left stays blank
			java.util.Arrays.fill(target, start, target.length, "");
			return target.length;
		}
		int index = start;
		int pos = 0;
		while (true) {
			char[] chars = data.substring( pos, pos + length ).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] = (char) (chars[k] ^ key[k % key.length]);
			}
			target[index++] = new String( chars ).intern();
			pos += length;
			if (pos >= data.length()) {
				return index;
			}
			length = data.charAt( pos );
			pos++;
		}
	}
}
