/*
 * Opens HTTP client sockets on a single Android Network. It connects to the proxy URL when one is
 * given and otherwise to the target URI's host. The socket, host, port and local-address arguments
 * of connectSocket are ignored, and a new connected socket is returned instead.
 */
package com.skt.prod.oma.mms.transaction;

import android.net.Network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpParams;

final class NetworkSocketFactory implements SocketFactory {
	final Network network;
	final URL url;
	final URI uri;

	NetworkSocketFactory(Network n, URL u, URI x) {
		network = n;
		url = u;
		uri = x;
	}

	@Override
	public final Socket createSocket() throws IOException {
		return network.getSocketFactory().createSocket();
	}

	@Override
	public final Socket connectSocket(Socket socket, String host, int port, InetAddress localAddr, int localPort, HttpParams params)
			throws IOException {
		return url != null
				? network.getSocketFactory().createSocket(url.getHost(),
						url.getPort() != -1 ? url.getPort() : url.getDefaultPort())
				: network.getSocketFactory().createSocket(uri.getHost(),
						uri.getPort() != -1 ? uri.getPort() : uri.toURL().getDefaultPort());
	}

	@Override
	public final boolean isSecure(Socket socket) {
		return false;
	}
}
