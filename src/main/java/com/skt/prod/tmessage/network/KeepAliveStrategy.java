/*
 * Keep-alive strategy that returns the default computation unchanged: the Keep-Alive header's
 * timeout converted to milliseconds, or -1 (no limit) when the header is absent.
 */
package com.skt.prod.tmessage.network;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

final class KeepAliveStrategy extends DefaultConnectionKeepAliveStrategy
{
	final HttpRequester owner;

	KeepAliveStrategy(HttpRequester requester) {
		owner = requester;
	}

	public final long getKeepAliveDuration(HttpResponse response,
			HttpContext context) {
		long duration;
		duration = super.getKeepAliveDuration(response, context);
		return duration;
	}
}
