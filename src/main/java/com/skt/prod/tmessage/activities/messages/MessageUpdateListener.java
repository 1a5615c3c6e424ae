/*
 * Receives the URL-check result for one message and passes it to a bubble view, but only while the
 * app is the default SMS app, the listener has not been cancelled and the view still shows an
 * equal message.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.UrlCheckListener;
import com.skt.prod.tmessage.model.ChatMessage;

/**
 * URL 확인 결과를 받아, 뷰가 아직 같은 메시지를 표시하고 있으면 말풍선 뷰에 전달한다.
 */
final class MessageUpdateListener implements UrlCheckListener {
    final MessageAdapter owner;
    /**
     * Volatile, so a cancel written on another thread is seen when onResult runs.
     */
    volatile boolean cancelled;
    private final ChatMessage message;
    private final MessageBubbleView conversation;

    MessageUpdateListener(MessageAdapter adapter, ChatMessage msg, MessageBubbleView bubbleView) {
        owner = adapter;
        cancelled = false;
        message = msg;
        conversation = bubbleView;
    }

    @Override
    public final void onResult(boolean hasUrls) {
        if (!DefaultSmsHelper.isDefaultApp() || cancelled) return;

        // The view may have been rebound to another message since the check began, so the model it
        // shows now is compared with the stored message.
        ChatMessage msg = (ChatMessage) conversation.getMessageModel();
        if (msg != null && message.equals(msg)) {
            // Authentication, reportable, slideshow, status-128 and blocked-sender messages never
            // receive the result.
            if (!message.isAuth() && !message.isReportable() && !message.isSlideshow() &&
                    message.status != 128 && !BlockListManager.getInstance
                    ().isBlocked(message.address, true)) {
                conversation.onSelectedChanged(hasUrls);
            }
        }
    }
}
