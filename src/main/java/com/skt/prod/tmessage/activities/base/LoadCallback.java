/*
 * Callbacks for the start, result and cancellation of a load.
 */
package com.skt.prod.tmessage.activities.base;

public interface LoadCallback {
	void onLoadStart();
	void onLoadResult(Object result);
	void onLoadCancel();
}
