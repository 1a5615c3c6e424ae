/*
 * Receives message-list events from the adapter: row clicks, typed events with a data bundle, and
 * requests to refresh the action bar.
 */
package com.skt.prod.tmessage.activities.base;

import android.os.Bundle;

import com.skt.prod.tmessage.activities.messages.MessageEventType;
import com.skt.prod.tmessage.model.ChatMessage;

public interface MessageActionCallback {
    void onMessageClick(ChatMessage message);
    void onEvent(ChatMessage message, MessageEventType type, Bundle data);
    void updateActionBar();
}
