package com.lanretro.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;

/**
 * HTTP specific URL connection with post write fixes.
 */
public class HttpConnection extends BaseUrlConnection {

	/** Error messages. */
	private static final String[] messages2 = new String[2];

	static {
		readStrings( "", 35, new int[] { 114, 118, 18, 9, 54, 127, 42 }, messages2, 0 );
	}

	/** The response code following the request. */
	private int mResponseCode = 0;
	
	/** An overriding HTTP request method (only allows one). */
	private String mRequestMethod = null;

	/** HTTP Error min threshold (400). */
	public static final int HTTP_ERROR_MIN = 400;
	
	/**
	 * Constructs an HTTP connection object.
	 * @param url - the end point to connect to.
	 */
	public HttpConnection(URL url) {
		super(url);
	}

	/**
	 * Constructs a simple connection object with timeouts and proxy.
	 * @param url - the connection url.
	 * @param connectTimeout the timeout (milliseconds) to establish a connection (default 0).
	 * @param readTimeout the read timeout (milliseconds) before throwing an exception (default 0).
	 * @param proxy - a Proxy instance for routing the connection.
	 */
	public HttpConnection(URL url, int connectTimeout, int readTimeout, Proxy proxy) {
		super(url, connectTimeout, readTimeout, proxy);
	}

	/**
	 * Sets the HTTP format for the request (caution: MUST BE SUPPORTED BY THE REMOTE SERVER).
	 * @param method The HTTP request format, GET, POST, PUT etc.
	 */
	public void setRequestMethod2(String method) {
		mRequestMethod = method;
	}
	
	/**
	 * Access the HTTP response code.
	 * @return The HTTP response code.
	 */
	public int getResponseCode() {
		return mResponseCode;
	}
	
	/**
	 * Connects, writes the post data and stores the response code.
	 * @param postBody Post data to write to the connection.
	 */
	@Override
	public synchronized void connect2(String postBody) throws IOException {
		connect( postBody );
		mResponseCode = ((HttpURLConnection)mUrlConnection).getResponseCode();
	}
	
	/**
	 * Reads the response into a string, overrides the input stream: error stream for error codes.
	 * @return The output string to the input stream.
	 */
	@Override
	public synchronized String readResponse() throws IOException {
		if( HTTP_ERROR_MIN <= mResponseCode ) {
			mInputStream = ((HttpURLConnection)mUrlConnection).getErrorStream();
		}
		else {
	    	mInputStream = mUrlConnection.getInputStream();
		}
		return super.readResponse();
	}
	
	/**
	 * Disconnect the HTTP connection.
	 */
	public synchronized void disconnect2() {
		((HttpURLConnection)mUrlConnection).disconnect();
	}
	
	/**
	 * Checks that the established connection is of the HTTP type or throws an exception.
	 * @throws ProtocolException
	 */
	protected void checkHttpConnection() throws ProtocolException {
		if( !(mUrlConnection instanceof HttpURLConnection) ) {
			throw new ProtocolException( messages2[1] + mUrl.toString() + messages2[0] );
		}
	}
	
	@Override
	protected void openConnection() throws IOException {
		super.openConnection();
		checkHttpConnection();
	}
	
	@Override
	protected void prepareRequest(String postBody) throws ProtocolException {
		
		super.prepareRequest( postBody );
		
		if (null != mRequestMethod) {
			((HttpURLConnection)mUrlConnection).setRequestMethod( mRequestMethod );	
		}
	}
}
