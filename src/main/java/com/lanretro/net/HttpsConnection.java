package com.lanretro.net;

import com.lanretro.slic.ipl.UserInputError;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTPS connection class to wrap the URL connection with some protection and setting of attributes.
 */
public class HttpsConnection extends HttpConnection {

	private static final String[] messages3 = new String[2];

	static {
		readStrings( "", 36, new int[] { 5, 118, 96, 91, 126, 45, 35 }, messages3, 0 );
	}
	
	/** The socket factory for this connection */
	private SSLSocketFactory sslSocketFactory = null;

	/** The hostname verifier for this https connection. */
	private HostnameVerifier hostnameVerifier = null;

	/**
	 * Constructs a base URL connection object specifying the underlying HTTP for SSL.
	 * @param url - the end point to connect to.
	 * @param sslSf - the socket factory to set to the connection.
	 */
	public HttpsConnection(URL url, SSLSocketFactory sslSf) {
		super( url );
		sslSocketFactory = sslSf;
		if( UserInputError.toggled ) {
			stateFlag++;
		}
	}
	
	/**
	 * Constructs a simple connection object with timeouts and proxy.
	 * @param url - the connection url.
	 * @param connectTimeout the timeout (milliseconds) to establish a connection (default 0).
	 * @param readTimeout the read timeout (milliseconds) before throwing an exception (default 0).
	 * @param proxy - a Proxy instance for routing the connection.
	 * @param sslSf - the socket factory to set to the connection.
	 */
	public HttpsConnection(URL url, int connectTimeout, int readTimeout, Proxy proxy, SSLSocketFactory sslSf) {
		super(url, connectTimeout, readTimeout, proxy);
		sslSocketFactory = sslSf;
	}
	
	public void setHostnameVerifier(HostnameVerifier verifier) {
		hostnameVerifier = verifier;
	}

	/**
	 * @param sslSocketFactory The sslSocketFactory to set.
	 */
	public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}
	
	/**
	 * Checks that the established connection is of the HTTPS type or throws an exception.
	 * @throws ProtocolException
	 */
	@Override
	protected void checkHttpConnection() throws ProtocolException {
		super.checkHttpConnection();
		if( !(mUrlConnection instanceof HttpsURLConnection) ) {
			throw new ProtocolException( messages3[1] + mUrl.toString() + messages3[0] );
		}
	}
	
	@Override
	protected void openConnection() throws IOException {
		super.openConnection();
		checkHttpConnection();
	}

	@Override
	protected void prepareRequest(String body) throws ProtocolException {
		super.prepareRequest( body );
		((HttpsURLConnection)mUrlConnection).setSSLSocketFactory( sslSocketFactory );
		if( null != hostnameVerifier ) {
			((HttpsURLConnection)mUrlConnection).setHostnameVerifier( hostnameVerifier );
		}
	}
}
