/*
 * Callback that receives events from a message bubble, with an event type and a Bundle of extras.
 */
package com.skt.prod.tmessage.activities.messages;

import android.os.Bundle;

public interface MessageEventListener {
    void onMessageEvent(MessageBubbleView messageBubbleView, MessageEventType messageEventType, Bundle bundle);
}
