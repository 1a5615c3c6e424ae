/*
 * Bubble view for received messages. updateContent inflates the receive layout on first use, keeps
 * its child views in the base class fields, and on every call fills text, date, lock icon,
 * attachment visibility and MMS title from messageModel. Attachment views are rebuilt from a copy
 * of the message's attachment list. Selection shows a URL safety tag, and shouldMarkLinksSafe
 * reports that tag's visibility, so link marking follows selection.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.MessageDateFormatter;
import com.skt.prod.tmessage.activities.widget.MaxSizeLinearLayout;
import com.skt.prod.tmessage.activities.widget.OldEllipsisTextView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.model.Attachment2;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.Iterator;

public final class ReceivedBubbleView extends com.skt.prod.tmessage.activities.messages.MessageBubbleView {
   private static String normalAndMms = "";
   private ImageView urlEvaluateImage = null;

   @Override
   public final long computeMessageKey(Object message) {
      // Stays 0 for a null message, an outgoing message, or one with no attachments.
      long messageKey = 0;
      ChatMessage chatMessage = (ChatMessage)message;
      if (chatMessage != null) {
         if (!chatMessage.isOutgoing()) {
            if (chatMessage.attachments.size() != 0) {
               // Starts at 17 and is overwritten by uri hash × 31 for each attachment that has a
               // uri.
               long uriHash = 17;
               ArrayList attachments = chatMessage.copyAttachments();
               for (Iterator it = attachments.iterator(); it.hasNext(); ) {
                  Attachment2 attachment2 = (Attachment2) it.next();
                  // Only the last attachment with a uri contributes to the key
                  uriHash = attachment2 != null && attachment2.uri != null
                          ? attachment2.uri.toString().hashCode() * 31 : uriHash;
               }
               // A message hash of 0 is replaced by 1 so the key is not forced to 0. The first
               // product is int arithmetic and can overflow before widening. Example: hash 2 with
               // no uris gives 2 × 31 × 17 = 1054.
               messageKey = (chatMessage.hashCode() == 0 ? 1 : chatMessage.hashCode()) * 31 * uriHash;
            }
         }
      }

      return messageKey;
   }

   @Override
   public final boolean hasAttachments() {
      // Returns false with no model or an empty attachment list. Otherwise, besides returning
      // true, it clears the container and rebinds the attachments.
      if (this.messageModel == null) {
         return false;
      } else if (TextValidator.isEmpty(((ChatMessage)this.messageModel).copyAttachments())) {
         return false;
      } else {
         this.attachmentContainer.removeAllViews();
         this.clearAttachments();
         this.bindAttachments(((ChatMessage)this.messageModel).copyAttachments());
         return true;
      }
   }

   @Override
   public final boolean shouldCacheKey() {
      if (this.messageModel != null) {
         // Only a checked message binds attachments; an unchecked or missing model returns false.
         if (((ChatMessage)this.messageModel).checked) {
            boolean countMediaComplete = true;
            Iterator it = ((ChatMessage)this.messageModel).copyAttachments().iterator();

            int attachmentCount;
            // attachmentCount is the index among recognised attachments, because the else branch
            // undoes the increment. For image, other, video, the image gets 0 and the video gets
            // 1, ending at 2.
            for(attachmentCount = 0; it.hasNext(); ++attachmentCount) {
               Attachment2 attachment = (Attachment2)it.next();
               if (attachment.isImage) {
                  countMediaComplete &= this.bindImageAttachment(attachment, attachmentCount);
               } else if (attachment.isVideo) {
                  countMediaComplete &= this.bindVideoAttachment(attachment, attachmentCount);
               } else if (attachment.isAudio) {
                  countMediaComplete &= this.bindAudioAttachment(attachment, attachmentCount);
               } else if (attachment.isText) {
                  countMediaComplete &= this.bindFileAttachment(attachment, attachmentCount);
               } else if (attachment.isUnsupported) {
                  countMediaComplete &= this.bindMediaAttachment(attachment, attachmentCount);
               } else --attachmentCount;
            }

            // The container is shown only when at least one attachment was recognised.
            if (attachmentCount > 0) {
               this.attachmentContainer.setVisibility(View.VISIBLE);
            } else {
               this.attachmentContainer.setVisibility(View.GONE);
            }

            // True only if every bind call returned true. With no recognised attachments it stays
            // true while the container is hidden.
            return countMediaComplete;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   protected final LinearLayout createActionArea(ViewGroup parent) {
      // Inflated against parent for layout params but not attached; the caller adds it.
      return (LinearLayout) LayoutInflaterProvider.getLayoutInflater(this.getContext()).inflate(R.layout.layout_self_message_action_button_area, parent, false);
   }

   @Override
   protected final boolean shouldMarkLinksSafe() {
      // True only while the safety tag is visible, which happens after onSelectedChanged(true).
      return this.urlEvaluateImage != null && this.urlEvaluateImage.getVisibility() == View.VISIBLE;
   }

   @Override
   public final void updateContent() {
      // Inflates and caches child views once; later calls only refresh content. messageModel must
      // be set, since it is cast and dereferenced without a check.
      if (this.contentContainer == null) {
         this.contentContainer = (ViewGroup)LayoutInflaterProvider.getLayoutInflater(this.getContext()).inflate(R.layout.layout_self_message_bubble_receive, this, false);
         this.bubbleLayout = (MaxSizeLinearLayout)this.contentContainer.findViewById(R.id.message_bubble_receive_bubble_container);
         this.setGravity(this.bubbleLayout, Gravity.LEFT);
         this.addView(this.contentContainer);
         this.urlEvaluateImage = (ImageView)this.contentContainer.findViewById(R.id.message_bubble_url_evaluate_image_receive);
         this.ellipsisText = (OldEllipsisTextView)this.contentContainer.findViewById(R.id.message_bubble_receive_mms_title);
         this.footerView = this.contentContainer.findViewById(R.id.message_bubble_receive_mms_title_divider);
         this.attachmentContainer = (LinearLayout)this.contentContainer.findViewById(R.id.message_bubble_receive_attachment_container);
         this.bodyText = (TextView)this.contentContainer.findViewById(R.id.message_bubble_receive_text);
         this.downloadStatusText = (TextView)this.contentContainer.findViewById(R.id.message_bubble_receive_date);
         this.titleText = (TextView)this.contentContainer.findViewById(R.id.message_bubble_receive_extra_text);
         // The body text, container and bubble all forward clicks to this view.
         this.bodyText.setOnClickListener(this);
         this.contentContainer.setOnClickListener(this);
         this.bubbleLayout.setOnClickListener(this);
      }

      // Empty body text hides the TextView instead of showing a blank line.
      if(TextValidator.isEmpty((CharSequence) ((ChatMessage) messageModel).text)) {
         this.bodyText.setVisibility(View.GONE);
      } else {
         this.bodyText.setVisibility(View.VISIBLE);
         this.bodyText.setText(((ChatMessage) messageModel).text);
         // A transparent highlight keeps the TextView from painting its own link highlight.
         this.bodyText.setHighlightColor(android.graphics.Color.TRANSPARENT);
         this.bodyText.setOnClickListener(this);
      }

      this.downloadStatusText.setVisibility(View.VISIBLE);
      // A slideshow message shows the reservation label and the time in "a h:mm" joined by the
      // colon format. Others show a recent-time string.
      if(((ChatMessage) messageModel).isSlideshow()) {
         String sendingText = TApplication.getInstance().getResources().getString(R.string.reservation);
         this.downloadStatusText
                 .setText(
                         String.format(
                                 TApplication.getInstance().getString(R.string.append_string_with_colon_format),
                                 sendingText,
                                 DateUtils2.formatMillisKorea(
                                         ((ChatMessage) messageModel).getUpdatedAt(), "a h:mm")));
      } else {
         this.downloadStatusText.setText(MessageDateFormatter.formatRecentTime(((ChatMessage) messageModel).getUpdatedAt()));
      }

      if(((ChatMessage) messageModel).isOutgoing()) {
         this.attachmentContainer.setVisibility(View.GONE);
      } else {
         this.attachmentContainer.setVisibility(View.VISIBLE);
      }

      // A locked message gets a lock icon beside the date; otherwise all compound drawables are
      // cleared.
      if(((ChatMessage) messageModel).isLocked()) {
         setCompoundIcons(this.downloadStatusText, 0, R.drawable.msg_tag_list_lock);
      } else {
         this.downloadStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      }

      if (((ChatMessage) messageModel).isOemType() || ((ChatMessage) messageModel).isSlideshow()
              || ((ChatMessage) messageModel).isReportable()) {
         // OEM, slideshow and reportable messages get no movement method, so their links are not
         // clickable.
         this.bodyText.setMovementMethod(null);
      }

      // Together with the check above, this leaves the container visible only for incoming
      // messages that have attachments.
      if (((ChatMessage) messageModel).isOutgoing() || ((ChatMessage) messageModel).attachments.size() == 0) {
         this.attachmentContainer.setVisibility(View.GONE);
      }

      if (this.ellipsisText != null) {
         String strTitle = ((ChatMessage) messageModel).mmsSubject;
         // The title and its divider are hidden for a null or empty subject or either no-title
         // string. Otherwise newlines become spaces and the title is shown with "[" before it and
         // "]" passed separately.
         if (strTitle == null || strTitle.isEmpty()) {
            this.ellipsisText.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
         } else {
            String noTitle = TApplication.getInstance().getString(R.string.no_title);
            String noTitleBasket = TApplication.getInstance().getString(R.string.no_title_with_basket);

            if (!noTitle.equals(strTitle) && !noTitleBasket.equals(strTitle)) {
               strTitle = strTitle.replaceAll("\n", " ");
               this.ellipsisText.setEllipsizedText("[" + strTitle, "]");
               this.ellipsisText.setVisibility(View.VISIBLE);
               footerView.setVisibility(View.VISIBLE);
            } else {
               this.ellipsisText.setVisibility(View.GONE);
               footerView.setVisibility(View.GONE);
            }
         }
      }
   }

   @Override
   public final void onSelectedChanged(boolean selected) {
      // Does nothing until the layout has been inflated by updateContent.
      if (this.contentContainer != null && this.urlEvaluateImage != null) {
         if (selected) {
            this.urlEvaluateImage.setVisibility(View.VISIBLE);
            this.urlEvaluateImage.setImageResource(R.drawable.msg_tag_bubble_url_safety);
         } else {
            this.urlEvaluateImage.setVisibility(View.GONE);
         }
      }

   }

   @Override
   public final void setMaxSizeBubble(boolean isMaxSize) {
      // Maximum size fixes the width to bubble_self_message_max_width; the other case is handled
      // by the base class.
      if (isMaxSize) {
         ViewGroup.LayoutParams layoutParams = this.bubbleLayout.getLayoutParams();
         layoutParams.width = TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.bubble_self_message_max_width);
         this.bubbleLayout.setLayoutParams(layoutParams);
      } else {
         super.setMaxSizeBubble(isMaxSize);
      }
   }

   public ReceivedBubbleView(Context context) {
      super(context);
   }
}
