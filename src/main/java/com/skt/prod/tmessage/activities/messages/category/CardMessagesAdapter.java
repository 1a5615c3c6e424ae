/*
 * Supplies card-category chat bubbles to the shared MessageAdapter. createMessageView wraps a
 * receive-style bubble in a MessageBubbleView3 and picks its variant by the view mode given at
 * construction. Both bind callbacks only prepare the URL preview on the bubble's layout.
 */
package com.skt.prod.tmessage.activities.messages.category;

import android.content.Context;

import com.skt.prod.tmessage.activities.messages.MessageAdapter;
import com.skt.prod.tmessage.activities.messages.MessageBubbleView3;
import com.skt.prod.tmessage.activities.messages.ReceiveBubbleView;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

public final class CardMessagesAdapter extends MessageAdapter {
    private static String defaultTitle = "";
    /**
     * Fixed per adapter, and tested with MessageCacheManager.isOutboxType each time a view is
     * created.
     */
    private final int viewMode;

    public CardMessagesAdapter(Context paramContext, ArrayList<ChatMessage> paramArrayList, int paramInt) {
	super(paramContext, paramArrayList);
	this.viewMode = paramInt;
    }

    @Override
    public final MessageBubbleView3 createMessageView(ChatMessage paramChatMessage) {
	MessageBubbleView3 localMessageBubbleView3 = new MessageBubbleView3(getContext());
	// Outbox view modes get the shopping bubble; every other mode gets the certificated bubble.
	if (MessageCacheManager.isOutboxType(viewMode)) {
	    localMessageBubbleView3.setMessageBubble(ReceiveBubbleView.createShoppingBubble(getContext()));
	    return localMessageBubbleView3;
	}
	localMessageBubbleView3.setMessageBubble(ReceiveBubbleView.createCertificatedBubble(getContext()));
	return localMessageBubbleView3;
    }

    @Override
    public final void bindMessageView(MessageBubbleView3 paramMessageBubbleView3, ChatMessage paramChatMessage) {
	prepareUrlPreview(paramChatMessage, paramMessageBubbleView3.getMessageBubbleLayout());
    }

    @Override
    public final void onItemBound(ChatMessage paramChatMessage, MessageBubbleView3 paramMessageBubbleView3) {
	// Does the same work as bindMessageView, so the URL preview is prepared whichever callback the
	// base adapter invokes.
	prepareUrlPreview(paramChatMessage, paramMessageBubbleView3.getMessageBubbleLayout());
    }
}
