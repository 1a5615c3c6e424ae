/*
 * Forwards conversation-change and contact-update broadcasts to MessageCache by calling its
 * scheduleLoad; other actions are ignored.
 */
package com.skt.prod.tmessage.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <b>Description:</b>
 * <br>MessageCache 에서 사용하는 알림 수신자
 * <br> 
 */
final class ConversationChangeReceiver extends BroadcastReceiver {
    // 필드
    final MessageCache owner;
    // 생성자
    ConversationChangeReceiver(MessageCache owner) {
        super();
        this.owner = owner;
    }
    // 가상 함수
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 알림 처리
        if((action.equals("CONVERSATION_CHANGED") == true) ||
           (action.equals("CONTACT_UPDATE") == true)) {
            // Both actions lead to the same reload request on the owner.
            owner.scheduleLoad();
        }
    }
}
