/*
 * Forwards button events from a message bubble to the adapter's AdapterListener. It passes along
 * the bubble's bound model, cast to YorumPlusMessageModel, together with the event type and
 * Bundle.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.os.Bundle;

import com.skt.prod.tmessage.activities.messages.MessageBubbleView;
import com.skt.prod.tmessage.activities.messages.MessageEventListener;
import com.skt.prod.tmessage.activities.messages.MessageEventType;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

final class AdapterBubbleListener implements MessageEventListener {
    final YorumPlusMessageAdapter adapter;

    AdapterBubbleListener(final YorumPlusMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMessageEvent(MessageBubbleView messageBubbleView, final MessageEventType messageEventListener, final Bundle bundle) {
        // Events without a bubble are dropped, and nothing is forwarded while the adapter has no
        // listener; the model is read before the listener check.
        if (messageBubbleView != null) {
            final YorumPlusMessageModel messageModel = (YorumPlusMessageModel) messageBubbleView.getMessageModel();
            if (adapter.listener != null) {
                adapter.listener.onBubbleEvent(messageModel, messageEventListener, bundle);
            }
        }
    }
}
