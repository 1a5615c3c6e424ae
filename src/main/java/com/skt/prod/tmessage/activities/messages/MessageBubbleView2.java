/*
 * Chat bubble view for a ChatMessage that rebuilds its children from either a received or a sent
 * layout. It then sets body text, date and status text, lock icon, subject line, background and
 * action buttons according to the message state. updateContent is the entry point and must run
 * before the other methods that touch view fields, since it assigns bubbleLayout, bodyText,
 * downloadStatusText, attachmentContainer and urlEvaluateImage. Attachment binding, link handling
 * and click events go through overrides of the base class. Bubble or attachment clicks on certain
 * messages are rewritten into edit events before they reach it.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.MessageDateFormatter;
import com.skt.prod.tmessage.activities.widget.MaxSizeLinearLayout;
import com.skt.prod.tmessage.activities.widget.OldEllipsisTextView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.attachment.SpanFinder;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.cache.MmsSpamCache;
import com.skt.prod.tmessage.model.Attachment2;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.recipient.RecipientInfo;
import com.skt.prod.tmessage.recipient.RecipientResolver;

import java.util.ArrayList;

public final class MessageBubbleView2 extends MessageBubbleView {
    /**
     * Builds a cache key from the message hash and an attachment URI hash. A null, outgoing or
     * attachment-free message maps to 0.
     */
    @Override
    public final long computeMessageKey(Object message) {
        ChatMessage chatMessage = (ChatMessage) message;
        if (chatMessage == null || chatMessage.isOutgoing() || chatMessage.attachments.size() == 0) {
            return 0;
        }
        // 17 survives only when no attachment has a uri; otherwise the value is that URI string's
        // hash times 31.
        long uriHash = 17;
        // only the last attachment with a uri contributes to the key
        for (Attachment2 attachment : (ArrayList<Attachment2>) chatMessage.copyAttachments()) {
            if (attachment != null && attachment.uri != null) {
                uriHash = (long) (attachment.uri.toString().hashCode() * 31);
            }
        }
        // A zero message hash is replaced by 1 so the key does not collapse to the reserved 0; for
        // example, uriHash 62 gives 1 * 31 * 62 = 1922.
        if (chatMessage.hashCode() == 0) {
            return 1 * 31 * uriHash;
        }
        return chatMessage.hashCode() * 31 * uriHash;
    }

    private static String emptyText = "";
    /**
     * Stays null until updateContent finds the URL-evaluation image in the attached layout;
     * shouldMarkLinksSafe and onSelectedChanged read it.
     */
    private ImageView urlEvaluateImage = null;

    public MessageBubbleView2(Context context) {
        super(context);
    }

    /**
     * A true pressed flag makes updateContent skip the multi-recipient header and keep status 64
     * instead of zeroing it.
     */
    public MessageBubbleView2(Context context, boolean pressed) {
        super(context);
        this.pressed = pressed;
    }

    /**
     * Returns false when there is no model or its attachment copy is empty. Otherwise it clears
     * the container and existing attachment views, then rebinds from a fresh copy so views do not
     * stack, and returns true.
     */
    @Override
    public final boolean hasAttachments() {
        if (this.messageModel == null) {
            return false;
        }
        if (TextValidator.isEmpty(((ChatMessage) this.messageModel).copyAttachments())) {
            return false;
        }
        this.attachmentContainer.removeAllViews();
        clearAttachments();
        bindAttachments(((ChatMessage) this.messageModel).copyAttachments());
        return true;
    }

    /**
     * Binds each non-null attachment of a checked message by its kind and returns true only if
     * every bind succeeded. A missing or unchecked message returns false without binding anything.
     */
    @Override
    public final boolean shouldCacheKey() {
        boolean success = true;
        if (this.messageModel == null || !((ChatMessage) this.messageModel).checked) {
            return false;
        }
        int index = 0;
        for (Attachment2 attachment : (ArrayList<Attachment2>) ((ChatMessage) this.messageModel).copyAttachments()) {
            if (attachment == null) continue;
            // The flags are tested in this order, so an attachment marked both image and video
            // binds as an image. One matching no flag is skipped and does not use up an index.
            if (attachment.isImage) {
                success &= bindImageAttachment(attachment, index);
                index++;
            } else if (attachment.isVideo) {
                success &= bindVideoAttachment(attachment, index);
                index++;
            } else if (attachment.isAudio) {
                success &= bindAudioAttachment(attachment, index);
                index++;
            } else if (attachment.isText) {
                success &= bindFileAttachment(attachment, index);
                index++;
            } else if (attachment.isUnsupported) {
                success &= bindMediaAttachment(attachment, index);
                index++;
            }
        }
        // The container is shown only if at least one attachment was bound; for example, two nulls
        // and one image leave index 1 and VISIBLE.
        if (index > 0) {
            this.attachmentContainer.setVisibility(View.VISIBLE);
        } else {
            this.attachmentContainer.setVisibility(View.GONE);
        }
        return success;
    }

    /**
     * Click listeners set on this view are dropped; updateContent registers this view itself as
     * the listener on the bubble and body text.
     */
    @Override
    public final void setOnClickListener(OnClickListener l) {
    }

    /**
     * Text is hidden for slideshow messages, and for box 2 messages whose URI the spam cache does
     * not report as a recent SMS.
     */
    private boolean shouldHideText() {
        return this.messageModel != null && (((ChatMessage) this.messageModel).isSlideshow() || (((ChatMessage) this.messageModel).box == 2 && !MmsSpamCache.getInstance().isRecentSms(((ChatMessage) this.messageModel).getUri().toString())));
    }

    /**
     * Passes null instead of the cached text whenever shouldHideText holds, so hidden messages
     * show no cached link text.
     */
    @Override
    public final void setUrlLinkTextByCachedCharSequence(CharSequence text) {
        if (shouldHideText()) {
            super.setUrlLinkTextByCachedCharSequence(null);
        } else {
            super.setUrlLinkTextByCachedCharSequence(text);
        }
    }

    /**
     * Linkifies the body unless text is hidden. It returns the raw body text when contentUrl
     * equals "N", or the base-prepared text otherwise. An empty string stands in when there is no
     * body view.
     */
    @Override
    public final CharSequence getLinkifiedText() {
        if (!shouldHideText()) {
            linkifyBodyText();
        }
        return (this.messageModel == null || !"N".equals(((ChatMessage) this.messageModel).contentUrl)) ? super.prepareBodyText(false) : this.bodyText == null ? "" : this.bodyText.getText();
    }

    /**
     * Uses the message's own content URLs as the link set, and does nothing before updateContent
     * assigns bodyText.
     */
    @Override
    final void linkifyBodyText() {
        if (this.messageModel != null && this.bodyText != null) {
            SpanFinder.linkify(this.bodyText, true, ((ChatMessage) this.messageModel).getContentUrls());
        }
    }

    /**
     * Links count as marked only while the evaluation image exists and is VISIBLE; GONE or
     * INVISIBLE both return false.
     */
    @Override
    protected final boolean shouldMarkLinksSafe() {
        if (this.urlEvaluateImage == null || this.urlEvaluateImage.getVisibility() != View.VISIBLE) {
            return false;
        }
        return true;
    }

    @Override
    public final void updateContent() {
        // The cast runs before the null check, which is harmless for null; a null model skips the
        // whole update.
        ChatMessage msg = (ChatMessage) this.messageModel;
        if (this.messageModel != null) {
            boolean isSend = msg.isSent();
            // Only the layout matching the message direction stays attached after this. Each
            // layout is inflated once with attachToRoot false and reused on later calls.
            removeAllViews();
            if (!isSend) {
                if (this.contentContainer == null) {
                    this.contentContainer = (ViewGroup) LayoutInflaterProvider.getLayoutInflater(getContext()).inflate(R.layout.layout_message_bubble_receive, this, false);
                    this.bubbleLayout = (MaxSizeLinearLayout) this.contentContainer.findViewById(R.id.message_bubble_receive_bubble_container);
                    // Received bubbles sit left and sent ones right.
                    setGravity(this.bubbleLayout, Gravity.LEFT);
                }
                addView(this.contentContainer);
                // Child references are looked up again on every call, because a previous bind with
                // the other layout may have overwritten these shared fields.
                this.bubbleLayout = (MaxSizeLinearLayout) this.contentContainer.findViewById(R.id.message_bubble_receive_bubble_container);
                this.urlEvaluateImage = (ImageView) this.contentContainer.findViewById(R.id.message_bubble_url_evaluate_image_receive);
                this.ellipsisText = (OldEllipsisTextView) this.contentContainer.findViewById(R.id.message_bubble_receive_mms_title);
                this.footerView = this.contentContainer.findViewById(R.id.message_bubble_receive_mms_title_divider);
                this.attachmentContainer = (LinearLayout) this.contentContainer.findViewById(R.id.message_bubble_receive_attachment_container);
                this.bodyText = (TextView) this.contentContainer.findViewById(R.id.message_bubble_receive_text);
                this.downloadStatusText = (TextView) this.contentContainer.findViewById(R.id.message_bubble_receive_date);
                this.titleText = (TextView) this.contentContainer.findViewById(R.id.message_bubble_receive_extra_text);
                // Received bubbles have no action view. The sent branch leaves ellipsisText and
                // footerView as they were.
                this.actionView = null;
            } else {
                if (this.previewContainer == null) {
                    this.previewContainer = (ViewGroup) LayoutInflaterProvider.getLayoutInflater(getContext()).inflate(R.layout.layout_message_bubble_send, this, false);
                    this.bubbleLayout = (MaxSizeLinearLayout) this.previewContainer.findViewById(R.id.message_bubble_send_bubble_container);
                    setGravity(this.bubbleLayout, Gravity.RIGHT);
                }
                addView(this.previewContainer);
                this.bubbleLayout = (MaxSizeLinearLayout) this.previewContainer.findViewById(R.id.message_bubble_send_bubble_container);
                this.urlEvaluateImage = (ImageView) this.previewContainer.findViewById(R.id.message_bubble_url_evaluate_image_send);
                this.attachmentContainer = (LinearLayout) this.previewContainer.findViewById(R.id.message_bubble_send_attachment_container);
                this.bodyText = (TextView) this.previewContainer.findViewById(R.id.message_bubble_send_text);
                this.downloadStatusText = (TextView) this.previewContainer.findViewById(R.id.message_bubble_send_date);
                this.titleText = (TextView) this.previewContainer.findViewById(R.id.message_bubble_send_action_extra_text);
                this.actionView = this.previewContainer.findViewById(R.id.message_bubble_send_action_extra_text_container);
            }
            if (this.bubbleLayout != null) {
                this.bubbleLayout.setOnClickListener(this);
            }
            if (this.bodyText != null) {
                this.bodyText.setOnLongClickListener(this.longClickListener);
            }
            // The steps below use bodyText, downloadStatusText and attachmentContainer without
            // null checks, so both layouts must contain these views.
            if (TextValidator.isEmpty((CharSequence) ((ChatMessage) this.messageModel).text)) {
                this.bodyText.setVisibility(View.GONE);
            } else {
                this.bodyText.setVisibility(View.VISIBLE);
                this.bodyText.setText(((ChatMessage) this.messageModel).text);
                // A highlight color of 0 is fully transparent, so pressing a link shows no
                // selection tint.
                this.bodyText.setHighlightColor(0);
                this.bodyText.setOnClickListener(this);
            }
            updateDateText();
            // This visibility is provisional; the later check hides the container again when the
            // message has no attachments.
            if (((ChatMessage) this.messageModel).isOutgoing()) {
                this.attachmentContainer.setVisibility(View.GONE);
            } else {
                this.attachmentContainer.setVisibility(View.VISIBLE);
            }
            if (((ChatMessage) this.messageModel).isLocked()) {
                setCompoundIcons(this.downloadStatusText, 0, R.drawable.msg_tag_list_lock);
            } else {
                this.downloadStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Removing the movement method means links in these message kinds are not clickable
            // through the text view.
            if (((ChatMessage) this.messageModel).isOemType() || ((ChatMessage) this.messageModel).isSlideshow() || ((ChatMessage) this.messageModel).isReportable()) {
                this.bodyText.setMovementMethod(null);
            }
            if (((ChatMessage) this.messageModel).isOutgoing() || ((ChatMessage) this.messageModel).attachments.size() == 0) {
                this.attachmentContainer.setVisibility(View.GONE);
            }
            if (((ChatMessage) this.messageModel).isSent()) {
                hideActionButtons();
                // Recipient count decides the header; for example, count 3 shows the name with the
                // format filled with 2 and a brown background, while count 1 or a pressed view
                // gets mint and no title.
                RecipientInfo recipient = RecipientResolver.resolve(((ChatMessage) this.messageModel).threadId, ((ChatMessage) this.messageModel).reservationAddress);
                boolean multiRecipient = (this.pressed || recipient.count <= 1) ? false : true;
                if (multiRecipient) {
                    setBubbleBackground(R.drawable.selector_msg_bubble_brown_tail);
                    this.titleText.setText(recipient.name + String.format(TApplication.getInstance().getString(R.string.multi_sms_recipients), new Object[]{Integer.valueOf(recipient.count - 1)}));
                    this.titleText.setVisibility(View.VISIBLE);
                    if (this.actionView != null) {
                        this.actionView.setVisibility(View.VISIBLE);
                    }
                } else {
                    setBubbleBackground(R.drawable.selector_msg_bubble_mint_tail);
                    this.titleText.setVisibility(View.GONE);
                    if (this.actionView != null) {
                        this.actionView.setVisibility(View.GONE);
                    }
                }
                int status = ((ChatMessage) this.messageModel).status;
                // displayStatus is forced to 0, which lands in the default branch, when box is not
                // 13 and either the bubble is multi-recipient or the status is 64 on an unpressed
                // view. For example, status 128 with one recipient stays 128 and gets the
                // send-failed button.
                int displayStatus = (((ChatMessage) this.messageModel).box != 13 && (multiRecipient || (status == 64 && !this.pressed))) ? 0 : status;
                // Slideshow and reportable messages take priority over the status switch and never
                // reach it.
                if (((ChatMessage) this.messageModel).isSlideshow()) {
                    setBubbleBackground(R.drawable.selector_msg_bubble_brown_tail);
                    addActionButton(MessageActionType.PRIMARY, MessageEventType.MESSAGE_EVENT_TYPE_SEND_RESERVATION_MESSAGE);
                    addActionButton(MessageActionType.SECONDARY, MessageEventType.MESSAGE_EVENT_TYPE_EDIT_TIME_RESERVATION_MESSAGE);
                    setActionButtonContainerBackground(R.drawable.selector_msg_btn_bg_nor);
                } else if (((ChatMessage) this.messageModel).isReportable()) {
                    setCompoundIcons(this.downloadStatusText, 0, R.drawable.msg_tag_list_saved);
                    setBubbleBackground(R.drawable.selector_msg_bubble_brown_tail);
                } else {
                    switch (displayStatus) {
                        case 64:
                            updateSendingProgress();
                            break;
                        case 128:
                            addActionButton(MessageActionType.PRIMARY, MessageEventType.MESSAGE_EVENT_TYPE_SEND_FAILED_MESSAGE);
                            setBubbleBackground(R.drawable.selector_msg_bubble_brown_tail);
                            setActionButtonContainerBackground(R.drawable.selector_msg_btn_bg_nor);
                            break;
                        default:
                            hideActionButtons();
                            break;
                    }
                }
            } else {
                hideActionButtons();
                if (this.ellipsisText != null) {
                    // The subject line is hidden when it is null, empty or equal to either
                    // no-title string. Otherwise newlines become spaces and the text is wrapped in
                    // brackets.
                    String subject = ((ChatMessage) this.messageModel).mmsSubject;
                    if (subject == null || subject.isEmpty() || TApplication.getInstance().getString(R.string.no_title).equals(subject) || TApplication.getInstance().getString(R.string.no_title_with_basket).equals(subject)) {
                        this.ellipsisText.setVisibility(View.GONE);
                        this.footerView.setVisibility(View.GONE);
                    } else {
                        this.ellipsisText.setEllipsizedText("[" + subject.replaceAll("\n", " "), "]");
                        this.ellipsisText.setVisibility(View.VISIBLE);
                        this.footerView.setVisibility(View.VISIBLE);
                    }
                }
                // Box type 3 replaces the body with the received-notice text and adds a download
                // button whose state depends on the expiry time.
                if (((ChatMessage) this.messageModel).getBoxType() == 3) {
                    long expiryMillis = ((ChatMessage) this.messageModel).mmsExpiredDate;
                    if (this.ellipsisText != null) {
                        this.ellipsisText.setVisibility(View.GONE);
                    }
                    this.footerView.setVisibility(View.GONE);
                    this.bodyText.setVisibility(View.VISIBLE);
                    // An unset expiry is refreshed once through the helper; it may still be 0
                    // afterwards and is handled below.
                    if (expiryMillis == 0) {
                        MmsPartHelper.refreshExpiryDate((ChatMessage) this.messageModel);
                        expiryMillis = ((ChatMessage) this.messageModel).mmsExpiredDate;
                    }
                    String msgNotice = TApplication.getInstance().getString(R.string.mms_received);
                    this.bodyText.setText(msgNotice);
                    this.downloadStatusText.setText(MessageDateFormatter.formatRecentTime(((ChatMessage) this.messageModel).getUpdatedAt()));
                    // Zero or a future expiry counts as downloadable, and only a past positive
                    // expiry disables the button. Zero prints the label with no date, and the year
                    // appears only when the expiry falls in a different year from now.
                    if (expiryMillis <= 0 || expiryMillis >= System.currentTimeMillis()) {
                        if (expiryMillis == 0) {
                            this.downloadStatusText.append("\n" + TApplication.getInstance().getString(R.string.expired) + " : ");
                        } else if (DateUtils2.isSameYear(System.currentTimeMillis(), expiryMillis)) {
                            this.downloadStatusText.append("\n" + TApplication.getInstance().getString(R.string.expired) + " : " + DateUtils2.formatMillisKorea(expiryMillis, "M월 d일 a h:mm"));
                        } else {
                            this.downloadStatusText.append("\n" + TApplication.getInstance().getString(R.string.expired) + " : " + DateUtils2.formatMillisKorea(expiryMillis, "yyyy년 M월 d일 a h:mm"));
                        }
                        // True when the spam cache marks the message URI as spam or deleted; the
                        // button is then put into its downloading state.
                        boolean isDownloading = this.messageModel != null && !((ChatMessage) this.messageModel).isOutgoing() && (MmsSpamCache.getInstance().isSpam(((ChatMessage) this.messageModel).getUri().toString()) || MmsSpamCache.getInstance().isDeleted(((ChatMessage) this.messageModel).getUri().toString()));
                        if (isDownloading) {
                            View view = addActionButton(MessageActionType.PRIMARY, MessageEventType.MESSAGE_EVENT_TYPE_DOWNLOAD_MMS);
                            if (view != null) {
                                showDownloadingState(view);
                            }
                        } else {
                            addActionButton(MessageActionType.PRIMARY, MessageEventType.MESSAGE_EVENT_TYPE_DOWNLOAD_MMS);
                        }
                        setActionButtonContainerBackground(R.drawable.selector_msg_btn_bg_nor2);
                    } else {
                        this.downloadStatusText.append("\n" + TApplication.getInstance().getString(R.string.expired_cannot_download));
                        View actionButton = addActionButton(MessageActionType.PRIMARY, MessageEventType.MESSAGE_EVENT_TYPE_DOWNLOAD_MMS);
                        if (actionButton != null) {
                            actionButton.setEnabled(false);
                        }
                        setActionButtonContainerBackground(R.drawable.selector_msg_btn_bg_nor2);
                    }
                } else {
                    hideActionButtons();
                }
                // The evaluation image, title and action view are hidden in multi-select mode or
                // for non-auth messages. Otherwise the image shows the auth icon.
                if (this.multiSelectMode || !((ChatMessage) this.messageModel).isAuth()) {
                    if (this.urlEvaluateImage != null) {
                        this.urlEvaluateImage.setVisibility(View.GONE);
                    }
                    if (this.titleText != null) {
                        this.titleText.setVisibility(View.GONE);
                    }
                    if (this.actionView != null) {
                        this.actionView.setVisibility(View.GONE);
                    }
                } else {
                    this.urlEvaluateImage.setVisibility(View.VISIBLE);
                    this.urlEvaluateImage.setImageResource(R.drawable.msg_tag_bubb_sk_url);
                }
            }
        }
    }

    /**
     * Multi-select hides the evaluation image. Outside it, auth messages show the auth icon
     * regardless of selection, while others show the safety icon only while selected.
     */
    @Override
    public final void onSelectedChanged(boolean selected) {
        if (this.multiSelectMode) {
            this.urlEvaluateImage.setVisibility(View.GONE);
        } else if (this.urlEvaluateImage == null) {
        } else {
            if (((ChatMessage) this.messageModel).isAuth()) {
                this.urlEvaluateImage.setVisibility(View.VISIBLE);
                this.urlEvaluateImage.setImageResource(R.drawable.msg_tag_bubb_sk_url);
            } else if (selected) {
                this.urlEvaluateImage.setVisibility(View.VISIBLE);
                this.urlEvaluateImage.setImageResource(R.drawable.msg_tag_bubble_url_safety);
            } else {
                this.urlEvaluateImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bubble and attachment clicks become edit-reservation events on a slideshow with status 1,
     * and edit-draft events on reportable messages, each with an empty Bundle. The rewritten type
     * fails the loop test, so the loop body runs at most once. Other events pass through
     * unchanged.
     */
    @Override
    public final void notifyEvent(MessageEventType type, Bundle payload) {
        while (type == MessageEventType.MESSAGE_EVENT_CLICKED_BUBBLE || type == MessageEventType.MESSAGE_EVENT_TYPE_ATTACHMENT) {
            if (((ChatMessage) this.messageModel).isSlideshow() && ((ChatMessage) this.messageModel).status == 1) {
                type = MessageEventType.MESSAGE_EVENT_TYPE_EDIT_RESERVATION_MESSAGE;
                payload = new Bundle();
            } else if (((ChatMessage) this.messageModel).isReportable()) {
                type = MessageEventType.MESSAGE_EVENT_TYPE_EDIT_DRAFT_MESSAGE;
                payload = new Bundle();
            } else {
                break;
            }
        }
        super.notifyEvent(type, payload);
    }

    /**
     * Links inside slideshow or reportable bubbles do not open. They send the same edit event as a
     * bubble click and report the click as handled, with slideshow checked first.
     */
    @Override
    protected final boolean handleLinkClick(String link) {
        if (this.messageModel != null && ((ChatMessage) this.messageModel).isSlideshow()) {
            notifyEvent(MessageEventType.MESSAGE_EVENT_TYPE_EDIT_RESERVATION_MESSAGE, new Bundle());
            return true;
        } else if (this.messageModel == null || !((ChatMessage) this.messageModel).isReportable()) {
            return super.handleLinkClick(link);
        } else {
            notifyEvent(MessageEventType.MESSAGE_EVENT_TYPE_EDIT_DRAFT_MESSAGE, new Bundle());
            return true;
        }
    }

    /**
     * Slideshow messages show the reservation label joined to the updated time through the colon
     * format; others show the recent-time form of the same timestamp.
     */
    final void updateDateText() {
        if (this.messageModel != null) {
            this.downloadStatusText.setVisibility(View.VISIBLE);
            if (((ChatMessage) this.messageModel).isSlideshow()) {
                this.downloadStatusText.setText(String.format(TApplication.getInstance().getString(R.string.append_string_with_colon_format), new Object[]{TApplication.getInstance().getResources().getString(R.string.reservation), DateUtils2.formatMillisKorea(((ChatMessage) this.messageModel).getUpdatedAt(), "a h:mm")}));
                return;
            }
            this.downloadStatusText.setText(MessageDateFormatter.formatRecentTime(((ChatMessage) this.messageModel).getUpdatedAt()));
        }
    }

    /**
     * On releases before KitKat, sent bubbles get a 10dp right padding after every background
     * change.
     */
    @Override
    public final void setBubbleBackground(int resId) {
        super.setBubbleBackground(resId);
        if (!AppUtils.isKitKatOrLater() && ((ChatMessage) this.messageModel).isSent()) {
            this.bubbleLayout.setPadding(0, 0, AppUtils.dpToPx(10.0f), 0);
        }
    }

    /**
     * Acts only for status 64 with a visibility total above 1. It shows the percent done as
     * (visibility - extraState) / visibility, truncated; for example, 4 and 1 give 75% and 3 and 1
     * give 66%, followed by the sending string. It also adds a progress button.
     */
    public final void updateSendingProgress() {
        if (this.messageModel != null && ((ChatMessage) this.messageModel).status == 64 && this.downloadStatusText != null) {
            int totalAudio2send = ((ChatMessage) this.messageModel).visibility;
            if (totalAudio2send > 1) {
                int audioLeft2send = ((ChatMessage) this.messageModel).extraState;
                this.downloadStatusText.setText(((int) ((((float) (totalAudio2send - audioLeft2send)) / ((float) totalAudio2send)) * 100.0f)) + "% " + TApplication.getInstance().getString(R.string.message_sending));
                addActionButton(MessageActionType.PRIMARY, MessageEventType.MESSAGE_EVENT_TYPE_SENDING_PROGRESS);
            }
        }
    }
}
