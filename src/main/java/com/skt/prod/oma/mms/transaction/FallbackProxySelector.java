/*
 * Proxy selector that is installed for a while as the process default. It sends one host through a
 * fixed proxy list and passes every other URI to the selector that was in place before it.
 */
package com.skt.prod.oma.mms.transaction;

import java.io.IOException;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

final class FallbackProxySelector extends ProxySelector {
	final HttpTransaction owner;
	final URL url;
	final ArrayList proxies;
	final ProxySelector fallback;

	FallbackProxySelector(HttpTransaction owner, URL url, ArrayList proxies,
			ProxySelector fallback) {
		super();
		this.owner = owner;
		this.url = url;
		this.proxies = proxies;
		this.fallback = fallback;
	}

	@Override
	public final void connectFailed(URI uri, SocketAddress sa, IOException e) {

	}

	@Override
	public final List select(URI uri) {
		// Only the host is compared, so any scheme or port on the target host gets the fixed list.
		// When there was no earlier selector, other URIs get null.
		if (uri != null && uri.getHost().equals(url.getHost())) {
			return proxies;
		}
		return fallback != null ? fallback.select(uri) : null;
	}
}
