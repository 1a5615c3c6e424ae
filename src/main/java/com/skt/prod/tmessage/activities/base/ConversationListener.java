/*
 * Callbacks for conversation changes, selection toggles and scroll requests to a position with an
 * offset.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.messages.ConversationInfo;

public interface ConversationListener {
	void onConversationChanged(ConversationInfo info, int action);
	void onConversationSelected(ConversationInfo info, boolean selected);
	void scrollToPosition(int position, int offset);
}
