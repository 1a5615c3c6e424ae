/*
 * Wraps a Bundle holding an int under "type" and an optional String under "uri". getType gives 0
 * and getUri gives null when a key is absent.
 */
package com.skt.prod.oma.mms.transaction;

import android.os.Bundle;

public final class TransactionRequest {
	final Bundle args;

	private TransactionRequest(int type) {
		this.args = new Bundle();
		this.args.putInt("type", type);
	}

	public TransactionRequest(int type, String uri) {
		this(type);
		this.args.putString("uri", uri);
	}

	public TransactionRequest(Bundle args) {
		this.args = args;
	}

	public final int getType() {
		return args.getInt("type");
	}

	public final String getUri() {
		return args.getString("uri");
	}
}
