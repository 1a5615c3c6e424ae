/*
 * Notified with a message and its bubble view once the MMS part has loaded.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.model.ChatMessage;

public interface PartLoadCallback {
    void onPartLoaded(ChatMessage msg, MessageBubbleView3 item);
}
