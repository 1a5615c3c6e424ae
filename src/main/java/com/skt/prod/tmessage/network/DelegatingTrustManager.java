/*
 * Wraps the platform's default X509 trust manager and forwards client and server certificate
 * checks to it, so PermissiveSslSocketFactory's TLS context trusts the same authorities as the
 * system default. The constructor either installs that delegate or throws. checkServerTrusted
 * reports every failure as a CertificateException, so the TLS handshake sees only one exception
 * type.
 */
package com.skt.prod.tmessage.network;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class DelegatingTrustManager implements X509TrustManager
{
	final PermissiveSslSocketFactory owner;
	private X509TrustManager delegate;

	public final void checkClientTrusted(X509Certificate[] certificates,
			String authType) throws CertificateException {

		if (this.delegate!=null)
		this.delegate.checkClientTrusted(certificates,
				authType);
		
		return;
	}

	public final X509Certificate[] getAcceptedIssuers() {
		X509Certificate[] ret = null;
		if (this.delegate!=null)
			ret = this.delegate.getAcceptedIssuers();
		
		return ret;
	}
	
	/**
	 * Errors that are not CertificateException, such as runtime exceptions from the delegate, are
	 * wrapped so they still count as certificate rejection.
	 */
	public final void checkServerTrusted(X509Certificate[] certificates,
			String authType) throws CertificateException {
		if (this.delegate!=null)
			try {
				this.delegate
						.checkServerTrusted(certificates, authType);
			} catch (CertificateException e) {
				throw e;
			} catch (Exception e) {
				throw new CertificateException(e);
			}
	}
	
	public DelegatingTrustManager(PermissiveSslSocketFactory sslSocketFactory) throws KeyStoreException,
			NoSuchAlgorithmException {
		this.owner = sslSocketFactory;
		this.delegate = null;
		
		// Passing a null KeyStore to init makes the factory use the platform's default trust
		// store.
		TrustManagerFactory factory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);

		TrustManager[] trustManagers = factory.getTrustManagers();
		// An empty result aborts construction, so a created instance always has a delegate.
		if (trustManagers.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		// Only the first manager is used, and it is assumed to be an X509TrustManager; any other
		// type throws ClassCastException here.
		this.delegate = ((X509TrustManager) trustManagers[0]);
		return;
	}
}
