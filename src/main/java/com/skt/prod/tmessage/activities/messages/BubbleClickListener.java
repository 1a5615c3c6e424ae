/*
 * Forwards a throttled tap on a bubble button to the bubble's button listener, with the view's tag
 * as the event type; nothing happens when no listener is set.
 */
package com.skt.prod.tmessage.activities.messages;

import android.os.Bundle;
import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

final class BubbleClickListener extends ThrottledClickListener {
  final MessageBubbleView bubble;

  BubbleClickListener(MessageBubbleView bubble) {
    this.bubble = bubble;
  }

  @Override
  public final void onThrottledClick(View view) {
    if (bubble.bubbleButtonListener != null) {
      final MessageEventType eventType = (MessageEventType) view.getTag();
      bubble.bubbleButtonListener.onMessageEvent(bubble, eventType, new Bundle());
      // Only the MMS download event switches the tapped view to its downloading state, and only
      // after the listener has been told.
      if (eventType == MessageEventType.MESSAGE_EVENT_TYPE_DOWNLOAD_MMS) {
        MessageBubbleView.showDownloadingState(view);
      }
    }
  }
}
