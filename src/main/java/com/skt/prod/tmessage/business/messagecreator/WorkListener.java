/*
 * Callback with onItem for single ChatMessage results and a no-argument onComplete.
 */
package com.skt.prod.tmessage.business.messagecreator;

import com.skt.prod.tmessage.model.ChatMessage;

public interface WorkListener {
	void onItem(ChatMessage item);
	void onComplete();
}
