/*
 * Callbacks for a full refresh, one updated message and a range change.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.model.ConversationItem;

public interface MessageCallback {
	void onRefresh();
	void onMessageUpdated(ConversationItem item);
	void onRangeChanged(int position, int count, int totalCount);
}
