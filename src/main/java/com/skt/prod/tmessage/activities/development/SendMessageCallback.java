/*
 * Reports the outcome of a test send to the send-test activity with toasts.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.business.messagecreator.WorkListener;
import com.skt.prod.tmessage.model.ChatMessage;

final class SendMessageCallback implements WorkListener {
    final TDevelopmentSendMessageTestActivity activity;

    SendMessageCallback(TDevelopmentSendMessageTestActivity tDevelopmentSendMessageTestActivity) {
        this.activity = tDevelopmentSendMessageTestActivity;
    }

    @Override
    public final void onComplete() {
        this.activity.showToast("메시지를 보내는 데 실패 하였습니다.");
    }

    @Override
    public final void onItem(ChatMessage chatMessage) {
        // Only a non-null message that reports itself sent produces the success toast; other items
        // are ignored.
        if (chatMessage != null && chatMessage.isSent()) {
            this.activity.showToast("메시지를 보냈습니다");
        }
    }
}
