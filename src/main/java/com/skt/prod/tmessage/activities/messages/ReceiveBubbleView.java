/*
 * A received-message bubble built from one of two layouts, shopping or certificated, chosen by the
 * factory methods. updateContent inflates the layout once and reuses it, looks up the child views,
 * and fills in the body text, the date or reservation line, the lock icon, the subject line and
 * the attachment area. computeMessageKey derives a key from the message and its attachment uris.
 * shouldCacheKey binds each attachment by kind and reports whether all bindings succeeded, and
 * hasAttachments rebuilds the attachment area. Every access casts the model to ChatMessage, so it
 * must be one.
 */
package com.skt.prod.tmessage.activities.messages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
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

@SuppressLint("ViewConstructor")
public final class ReceiveBubbleView extends MessageBubbleView {

  private static String placeholder = "";

  /**
   * The layout resource fixed by the factory method and inflated on the first updateContent call.
   */
  private final int layoutRes;
  /**
   * The inflater taken at construction, used only by createActionArea.
   */
  private final LayoutInflater inflater;
  /**
   * Null when the layout lacks this view. Each updateContent hides it, so shouldMarkLinksSafe
   * reports false unless it is made visible again.
   */
  private ImageView urlEvaluateImage;

  //=========================================================================
  // Key
  //=========================================================================

  @Override
  public final long computeMessageKey(Object model) {
    // Zero means no key: null models, outgoing messages and messages without attachments all get
    // 0.
    long key = 0;
    ChatMessage cMsg = (ChatMessage) model;

    if (cMsg != null && !cMsg.isOutgoing() && cMsg.attachments.size() != 0) {
      ArrayList<Attachment2> attachments = cMsg.copyAttachments();
      long attachHashSum = 17;
      // Each attachment with a uri replaces the running value with its uri string hash times 31,
      // so the last such attachment decides it. Null entries and null uris keep the previous
      // value, and 17 remains when no attachment has a uri. That product is int arithmetic and may
      // wrap before it widens to long.
      for (Attachment2 attachment : attachments) {
        // 감춤 처리된 null media는 skip
        attachHashSum = attachment != null && attachment.uri != null ? attachment.uri.toString().hashCode() * 31 : attachHashSum;
      }
      // A zero message hash is replaced by 1 so it cannot zero the key by itself. For example,
      // hash 2 and running value 17 give 2*31*17 = 1054. The hash times 31 is computed in int
      // before the long multiply.
      key = (cMsg.hashCode() == 0 ? 1 : cMsg.hashCode()) * 31 * attachHashSum;
    }

    return key;
  }

  @Override
  protected final boolean shouldMarkLinksSafe() {
    // True only when the url evaluation image exists and is visible.
    return urlEvaluateImage != null && urlEvaluateImage.getVisibility() == VISIBLE;
  }

  @Override
  public final boolean shouldCacheKey() {
    boolean cacheKey = false;

    // Only a checked message binds attachments; otherwise nothing is bound and the result is
    // false.
    if (messageModel != null && ((ChatMessage) messageModel).checked) {
      cacheKey = true;
      // Counts the bound attachments and gives each its position among visible ones; null entries
      // and attachments with none of the kind flags take no position.
      int visibleAttachIndex = 0;
      for (Attachment2 attachment : (ArrayList<Attachment2>) ((ChatMessage) messageModel).copyAttachments()) {
        if (attachment == null) continue;
        // Flags are tested in the order image, video, audio, text, unsupported, so an attachment
        // with several flags binds only as the first. Each bind call comes before && cacheKey, so
        // it still runs after an earlier failure.
        if (attachment.isImage) {
          cacheKey = bindImageAttachment(attachment, visibleAttachIndex++) && cacheKey;
        } else if (attachment.isVideo) {
          cacheKey = bindVideoAttachment(attachment, visibleAttachIndex++) && cacheKey;
        } else if (attachment.isAudio) {
          cacheKey = bindAudioAttachment(attachment, visibleAttachIndex++) && cacheKey;
        } else if (attachment.isText) {
          cacheKey = bindFileAttachment(attachment, visibleAttachIndex++) && cacheKey;
        } else if (attachment.isUnsupported) {
          cacheKey = bindMediaAttachment(attachment, visibleAttachIndex++) && cacheKey;
        }
      }
      // The container is shown only when at least one attachment was bound.
      if (visibleAttachIndex > 0) {
        attachmentContainer.setVisibility(VISIBLE);
      } else {
        attachmentContainer.setVisibility(GONE);
      }
    }

    return cacheKey;
  }

  //=========================================================================
  // UI Setup
  //=========================================================================

  public static ReceiveBubbleView createShoppingBubble(Context context) {
    return new ReceiveBubbleView(context, R.layout.layout_shopping_message_bubble_receive);
  }

  public static ReceiveBubbleView createCertificatedBubble(Context context) {
    return new ReceiveBubbleView(context, R.layout.layout_certificated_message_bubble_receive);
  }

  /**
   * Private, so instances come only from the two factory methods, each of which fixes the layout.
   */
  private ReceiveBubbleView(Context context, int layoutRes) {
    super(context);
    this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
    this.layoutRes = layoutRes;
  }

  @Override
  public final void updateContent() {
    // All children are removed and the cached container is re-added, so repeated calls do not
    // stack copies.
    removeAllViews();

    // The bubble layout and the url evaluation image are looked up only when inflating, while the
    // other views are looked up again on every call.
    if (contentContainer == null) {
      LayoutInflater inflater = LayoutInflaterProvider.getLayoutInflater(getContext());
      // attachToRoot is false because the view is added explicitly just below.
      contentContainer = (ViewGroup) inflater.inflate(layoutRes, this, false);
      bubbleLayout = (MaxSizeLinearLayout) contentContainer.findViewById(R.id.message_bubble_receive_bubble_container);
      urlEvaluateImage = (ImageView) contentContainer.findViewById(R.id.message_bubble_url_evaluate_image);
    }
    addView(contentContainer);

    ellipsisText = (OldEllipsisTextView) contentContainer.findViewById(R.id.message_bubble_receive_mms_title);
    footerView = contentContainer.findViewById(R.id.message_bubble_receive_mms_title_divider);
    attachmentContainer = (LinearLayout) contentContainer.findViewById(R.id.message_bubble_receive_attachment_container);
    bodyText = (TextView) contentContainer.findViewById(R.id.message_bubble_receive_text);
    downloadStatusText = (TextView) contentContainer.findViewById(R.id.message_bubble_receive_date);
    titleText = (TextView) contentContainer.findViewById(R.id.message_bubble_receive_extra_text);

    if (bubbleLayout != null) {
      // This bubble handles clicks on the bubble area and, when there is body text, on the text as
      // well.
      bubbleLayout.setOnClickListener(this);
    }

    if (urlEvaluateImage != null) {
      urlEvaluateImage.setVisibility(GONE);
    }

    if (titleText != null) {
      titleText.setVisibility(GONE);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 메시지 타입 별로 표시 조정
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // 본문 없음
    if (TextValidator.isEmpty((CharSequence) ((ChatMessage) messageModel).text)) {
      bodyText.setVisibility(GONE);
    }

    // 본문 있음
    else {
      bodyText.setVisibility(VISIBLE);
      bodyText.setText(((ChatMessage) messageModel).text);
      // A transparent highlight color stops tapped text from showing a colored highlight.
      bodyText.setHighlightColor(android.graphics.Color.TRANSPARENT);
      bodyText.setOnClickListener(this);
    }

    // 메시지 상태 설정
    downloadStatusText.setVisibility(VISIBLE);
    // Slideshow messages show the reservation string joined to the update time (pattern "a h:mm":
    // am/pm marker, hour, minutes) through the colon format resource; all other messages use
    // MessageDateFormatter's recent-time text.
    if(((ChatMessage) messageModel).isSlideshow()) {
      String dateStr = DateUtils2.formatMillisKorea(((ChatMessage) messageModel).getUpdatedAt(), "a h:mm");
      final String reservedDateStr = String.format(TApplication.getInstance().getString(R.string.append_string_with_colon_format)
          , TApplication.getInstance().getResources().getString(R.string.reservation), dateStr);
      downloadStatusText.setText(reservedDateStr);
    } else {
      downloadStatusText.setText(MessageDateFormatter.formatRecentTime(((ChatMessage) messageModel).getUpdatedAt()));
    }

    // This setting is overridden below: an outgoing message or an empty attachment list ends with
    // the container hidden.
    if (((ChatMessage) messageModel).isOutgoing()) {
      attachmentContainer.setVisibility(GONE);
    } else {
      attachmentContainer.setVisibility(VISIBLE);
    }

    if (((ChatMessage) messageModel).isLocked()) {
      // A locked message gets the lock icon beside the date; otherwise all compound drawables are
      // cleared, which is needed because the same views are reused across calls.
      setCompoundIcons(downloadStatusText, 0, R.drawable.msg_tag_list_lock);
    } else {
      downloadStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    if (((ChatMessage) messageModel).isOemType() || ((ChatMessage) messageModel).isSlideshow()
        || ((ChatMessage) messageModel).isReportable()) {
      // Removing the movement method for OEM, slideshow and reportable messages stops the body
      // text from handling link taps.
      bodyText.setMovementMethod(null);
    }

    if (((ChatMessage) messageModel).isOutgoing() || ((ChatMessage) messageModel).attachments.size() == 0) {
      attachmentContainer.setVisibility(GONE);
    }

    hideActionButtons();

    if (ellipsisText != null) {
      String mmsSubject = ((ChatMessage) messageModel).mmsSubject;
      // The subject is shown only when it is non-empty and is neither no-title string; newlines
      // become spaces before it is bracketed, and the divider follows the subject's visibility.
      if (mmsSubject != null && !mmsSubject.isEmpty() && !TApplication.getInstance().getString(R.string.no_title).equals(mmsSubject)
          && !TApplication.getInstance().getString(R.string.no_title_with_basket).equals(mmsSubject)) {
        mmsSubject = mmsSubject.replaceAll("\n", " ");
        ellipsisText.setEllipsizedText("[" + mmsSubject, "]");
        ellipsisText.setVisibility(VISIBLE);
        footerView.setVisibility(VISIBLE);
      } else {
        ellipsisText.setVisibility(GONE);
        footerView.setVisibility(GONE);
      }
    }

    hideActionButtons();
  }

  @Override
  public final boolean hasAttachments() {
    // Returns true for any non-empty attachment copy and, along the way, clears and rebinds the
    // attachment area; attachmentContainer must already exist, so updateContent has to run first.
    boolean hasAttachment = false;
    if (messageModel != null) {
      ArrayList<Attachment2> copiedAttachments = ((ChatMessage) messageModel).copyAttachments();
      if (!TextValidator.isEmpty(copiedAttachments)) {
        hasAttachment = true;
        attachmentContainer.removeAllViews();
        clearAttachments();
        bindAttachments(copiedAttachments);
      }
    }
    return hasAttachment;
  }

  @Override
  public final void onSelectedChanged(boolean selected) {
    // do nothing
    // this class doesn't use selection ui.
  }

  //=========================================================================
  // Inflation
  //=========================================================================

  @Override
  protected final LinearLayout createActionArea(ViewGroup contentContainer) {
    // Inflated without attaching, leaving the caller to add the action area where it needs it.
    return (LinearLayout) inflater.inflate(R.layout.layout_message_action_button_expand_area, contentContainer, false);
  }
}
