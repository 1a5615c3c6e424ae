/*
 * Captures the memo text from the current page when a load starts, but only if that page still
 * shows this message. A cancelled load then reapplies that text as the message subject, while a
 * finished load just closes the progress dialog.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.activities.base.LoadCallback;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView;
import com.skt.prod.tmessage.model.ChatMessage;

final class MemoTextCallback implements LoadCallback {
    final TMessageDetailActivity activity;
    final ChatMessage message;
    private String memoText;

    MemoTextCallback(TMessageDetailActivity activity, ChatMessage msg) {
        this.activity = activity;
        this.message = msg;
        this.memoText = null;
    }

    @Override
    public final void onLoadStart() {
        MessageDetailView adaptorView;
        this.activity.showProgress("");
        adaptorView = this.activity.getCurrentPageView();
        // Comparing the messages keeps a different page's memo from being written to this message.
        if (adaptorView != null && this.message.equals(adaptorView.getCurrentMessageModel())) {
            this.memoText = adaptorView.getCurrentMemoText();
        }
    }

    @Override
    public final void onLoadResult(Object result) {
        this.activity.dismissProgressDialog();
    }

    @Override
    public final void onLoadCancel() {
        if (this.memoText != null) {
            TMessageDetailActivity.applySubject(this.activity, this.message, this.memoText);
        }
    }
}
