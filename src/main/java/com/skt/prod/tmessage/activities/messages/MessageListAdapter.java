/*
 * List adapter for conversation messages that builds each row as a MessageBubbleView3 wrapping a
 * MessageBubbleView2, with the sender shown or hidden by a flag. Both bindMessageView and
 * onItemBound prepare and bind the URL preview. bindMessageView also resends a MESSAGE_FAILED
 * broadcast to SmsReceiver for outgoing messages that have been stuck too long.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.Context;
import android.content.Intent;

import com.skt.prod.oma.mms.transaction.SmsReceiver;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

public final class MessageListAdapter extends MessageAdapter {
    private static String defaultText = "";
    /**
     * This value is passed to every MessageBubbleView2 the adapter creates.
     */
    boolean showSender = false;

    public MessageListAdapter(Context context, ArrayList<ChatMessage> messages, boolean showSender) {
        super(context, messages);
        this.showSender = showSender;
    }

    @Override
    public final boolean isEnabled(int position) {
        // The result is true for every position, whether it is in range or not, and the item
        // lookup does not affect it.
        ChatMessage message = null;
        if (position >= 0 && position < getCount()) {
            message = (ChatMessage) getItem(position);
        }
        if (message != null) {
        }
        return true;
    }


    @Override
    public final MessageBubbleView3 createMessageView(ChatMessage msg) {
        // Each row is a MessageBubbleView3 wrapping a MessageBubbleView2, and ConversationCheckTask
        // casts to these two types.
        MessageBubbleView3 holder = new MessageBubbleView3(getContext());
        holder.setMessageBubble(new MessageBubbleView2(getContext(), this.showSender));
        return holder;
    }

    @Override
    public final void bindMessageView(MessageBubbleView3 view, ChatMessage messageModel) {
        prepareUrlPreview(messageModel, view.getMessageBubbleLayout());
        bindUrlPreview(messageModel, view);
        // The broadcast fires only for a non-reportable, sent, outgoing message with status 64
        // that was last updated more than 300000 ms ago, and only while this app is the default
        // SMS app. For example, updated at 1,000,000 and now at 1,400,000 gives 400,000 > 300,000,
        // so it fires.
        if (!messageModel.isReportable() && messageModel.isSent() && messageModel.status == 64
                && System.currentTimeMillis() - messageModel.getUpdatedAt() > 5 * 60 * 1000
                && DefaultSmsHelper.isDefaultApp() && messageModel.isOutgoing()) {
            // The explicit intent carries the message's thread id; because the check runs on every
            // bind, a row that is bound again can send it again.
            Intent requeueIntent = new Intent("com.android.mms.transaction.MESSAGE_FAILED", null,
                    TApplication.getInstance(), SmsReceiver.class);
            requeueIntent.putExtra("thread_id", messageModel.threadId);
            TApplication.getInstance().sendBroadcast(requeueIntent);
        }
    }

    @Override
    public final void onItemBound(ChatMessage messageModel, MessageBubbleView3 view) {
        prepareUrlPreview(messageModel, view.getMessageBubbleLayout());
        bindUrlPreview(messageModel, view);
    }
}
