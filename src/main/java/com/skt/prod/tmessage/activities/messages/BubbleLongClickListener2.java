/*
 * Long-press listener for a message bubble. It passes the pressed view to cancelTouchEvent and
 * returns false, so the long click is not consumed.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

final class BubbleLongClickListener2 implements View.OnLongClickListener {
    final MessageBubbleView bubble;

    BubbleLongClickListener2(MessageBubbleView messageBubbleView) {
        this.bubble = messageBubbleView;
    }

    @Override
    public final boolean onLongClick(View view) {
        MessageBubbleView.cancelTouchEvent(view);
        return false;
    }
}
