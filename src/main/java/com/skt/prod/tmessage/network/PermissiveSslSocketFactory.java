/*
 * Creates TLS sockets for HttpRequester's https scheme. Each socket comes from an instance-owned
 * SSLContext whose trust manager is a single DelegatingTrustManager shared by all instances, and
 * the host name is checked with the strict verifier. The connection manager calls connectSocket,
 * which binds an optional local address, connects with the connect timeout from the HTTP params,
 * applies the read timeout and then verifies the host name, closing the socket if verification
 * fails. All instances compare equal.
 */
package com.skt.prod.tmessage.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class PermissiveSslSocketFactory extends SSLSocketFactory
{
	private static String tag = "";
	
	/**
	 * Created lazily under lock by the first instance and reused by every later one for the life
	 * of the process.
	 */
	private static TrustManager[] trustManagers = null;
	private static final Object lock = new Object();

	private javax.net.ssl.SSLSocketFactory delegate;


	public PermissiveSslSocketFactory() throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException {
		// The base class gets a null trust store. The sockets returned by the methods below come
		// from delegate instead.
		super((KeyStore) null);
		
		// The lock ensures concurrent constructors create only one DelegatingTrustManager.
		synchronized (lock) {
			
			if (this.trustManagers == null) {
				TrustManager[] managers = new TrustManager[1];
				managers[0] = new DelegatingTrustManager(this);
				this.trustManagers = managers;
			}
		}
		
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// A null key manager array means no client certificate is offered, and a null SecureRandom
		// lets the platform choose one.
		sslContext.init(null, this.trustManagers, null);
		this.delegate = sslContext.getSocketFactory();
		// The strict verifier lets a wildcard cover a single label only: a wildcard certificate
		// for one domain matches a direct subdomain but not a subdomain two levels down.
		setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
		return;
	}

	public Socket createSocket() throws IOException {
		return this.delegate.createSocket();
	}

	/**
	 * Layered sockets, for example over an existing tunnelled connection, are verified at once and
	 * not in connectSocket.
	 */
	public Socket createSocket(Socket socket, String host,
			int port, boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) this.delegate.createSocket(
				socket, host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	public Socket connectSocket(Socket socket, String host,
			int port, InetAddress localAddress, int localPort,
			HttpParams params) throws IOException {

		if (host == null)
			throw new IllegalArgumentException(
					"Target host may not be null.");

		if (params == null) {
			throw new IllegalArgumentException("Parameters may not be null.");
		}
		SSLSocket sslSocket = null;
		if (socket != null)
			sslSocket = (SSLSocket) socket;
		else
			sslSocket = (SSLSocket) createSocket();
		// Binds when either a local address or a positive port is given. A negative port becomes
		// 0, which lets the system pick an ephemeral port.
		if ((localAddress != null) || (localPort > 0)) {
			if (localPort < 0)
				localPort = 0;
			InetSocketAddress localSocketAddress = new InetSocketAddress(
					localAddress, localPort);
			sslSocket.bind(localSocketAddress);
		}
		int connectionTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);
		InetSocketAddress remoteAddress = new InetSocketAddress(
				host, port);
		
		// A connect timeout of 0 would wait indefinitely. HttpRequester passes 10000 ms.
		sslSocket.connect(remoteAddress, connectionTimeout);
		sslSocket.setSoTimeout(soTimeout);
		// A failed verification closes the socket before rethrowing, so no unverified connection
		// is returned.
		try {
			
			getHostnameVerifier().verify(host, sslSocket);
			
			socket = sslSocket;
		} catch (IOException e) {
			try {
				sslSocket.close();
			} catch (Exception ignored) {
			}
			throw e;
		}
		return socket;
	}

	/**
	 * Equality is by exact class, so subclasses are never equal. hashCode below stays consistent
	 * with this.
	 */
	public boolean equals(Object other) {
		
		if ((other != null)
				&& (other.getClass().equals(
						PermissiveSslSocketFactory.class)))
			return true;
		return false;
	}

	public int hashCode() {
		return PermissiveSslSocketFactory.class.hashCode();
	}

	/**
	 * Reports every socket as secure, whatever socket is passed.
	 */
	public boolean isSecure(Socket socket) {
		return true;
	}
}
