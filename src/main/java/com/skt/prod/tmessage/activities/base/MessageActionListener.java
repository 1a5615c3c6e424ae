/*
 * Callback interface for reporting a selected ChatMessage, a selected message with a boolean flag,
 * or a selected number string.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.model.ChatMessage;

public interface MessageActionListener {
    void onMessageSelected(ChatMessage chatMessage);

    void onMessageSelectedWithFlag(ChatMessage chatMessage, boolean flag);

    void onNumberSelected(String number);
}
