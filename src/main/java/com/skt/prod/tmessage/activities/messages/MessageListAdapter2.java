/*
 * List adapter that builds and binds message rows. It picks MessageBubbleView2 as the bubble for
 * sent or box-type-3 messages and ReceivedBubbleView for all others. Both full binding and
 * per-item binding pass through bindUrlPreview.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.Context;

import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

public final class MessageListAdapter2 extends MessageAdapter {
   private static String normalAndMms = "";

   @Override
   public final void bindMessageView(MessageBubbleView3 bubbleView, ChatMessage message) {
      // URL preview work runs only once the bubble layout exists; otherwise binding does nothing.
      if (bubbleView.getMessageBubbleLayout() != null) {
         this.bindUrlPreview(message, bubbleView);
         this.prepareUrlPreview(message, bubbleView.getMessageBubbleLayout());
      }

   }

   @Override
   public final MessageBubbleView3 createMessageView(ChatMessage message) {
      MessageBubbleView3 view = new MessageBubbleView3(this.getContext());
      if (message.isSent() || message.getBoxType() == 3) {
         view.setMessageBubble(new MessageBubbleView2(this.getContext()));
      } else {
         view.setMessageBubble(new ReceivedBubbleView(this.getContext()));
      }

      return view;
   }

   @Override
   public final int getItemViewType(int position) {
      // Row types are 1 for sent messages, 2 for unsent box type 3, and 0 for the rest. Each must
      // stay below the count of 3 returned by getViewTypeCount.
      ChatMessage message = (ChatMessage)this.getItem(position);
      int value = -1;
      if (message.isSent()) {
         value = 1;
      } else if (message.getBoxType() == 3) {
         value = 2;
      } else {
         value = 0;
      }

      return value;
   }

   @Override
   public final int getViewTypeCount() {
      return 3;
   }

   @Override
   public final void onItemBound(ChatMessage message, MessageBubbleView3 view) {
      super.onItemBound(message, view);
      this.bindUrlPreview(message, view);
   }

   public MessageListAdapter2(Context context, ArrayList models) {
      super(context, models);
   }
}
