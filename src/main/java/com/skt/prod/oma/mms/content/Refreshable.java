package com.skt.prod.oma.mms.content;

/**
 * The generic interface for objects that can refresh themselves.
 */
interface Refreshable {

	/**
	 * <code>refresh()</code> refreshes itself.
	 */
	void refresh();
}
