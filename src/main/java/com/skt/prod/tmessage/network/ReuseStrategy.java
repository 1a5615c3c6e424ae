/*
 * Reuse strategy that returns DefaultConnectionReuseStrategy's decision unchanged. That decision
 * is based on the protocol version, the Connection header and how the response body is delimited.
 */
package com.skt.prod.tmessage.network;

import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.protocol.HttpContext;

final class ReuseStrategy extends DefaultConnectionReuseStrategy
{
	final HttpRequester owner;

	ReuseStrategy(HttpRequester requester) {
		owner = requester;
	}

	public final boolean keepAlive(HttpResponse response,
			HttpContext context) {
		boolean flag;
		flag = super.keepAlive(response, context);
		return flag;
	}
}
