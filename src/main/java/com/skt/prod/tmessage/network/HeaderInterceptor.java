/*
 * Copies every entry of the owning HttpRequester's extraHeaders map onto each outgoing request
 * just before it is sent.
 */
package com.skt.prod.tmessage.network;

import java.util.Iterator;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class HeaderInterceptor implements HttpRequestInterceptor
{
	final HttpRequester requester;

	HeaderInterceptor(HttpRequester owner) {
		requester = owner;
	}

	public final void process(HttpRequest request,
			HttpContext context) {
		// addHeader appends and does not replace, so a name already present on the request ends up
		// there twice.
		for (Iterator iterator = this.requester.extraHeaders.keySet()
				.iterator(); iterator.hasNext();) {
			String name = (String) iterator.next();
			request.addHeader(name,
					(String) this.requester.extraHeaders.get(name));
		}
	}
}
