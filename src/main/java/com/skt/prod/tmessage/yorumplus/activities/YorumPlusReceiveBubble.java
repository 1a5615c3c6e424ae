/*
 * Renders one received YorumPlus event message inside the MessageBubbleView framework.
 * updateContent builds the text, title, timestamp, lock icon and action button from the bound
 * model; hasAttachments sizes the image slot; shouldCacheKey loads the image and wires its click
 * handlers. computeMessageKey derives a numeric key from the image URL and the model hash, and
 * returns 0 when there is no image. The content views are inflated once and reused when the
 * adapter recycles a row, so each bind resets state an earlier model may have left, such as the
 * stamp, dim overlay and lock icon.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.MessageDateFormatter;
import com.skt.prod.tmessage.activities.messages.MessageActionType;
import com.skt.prod.tmessage.activities.messages.MessageBubbleView;
import com.skt.prod.tmessage.activities.messages.MessageEventType;
import com.skt.prod.tmessage.activities.widget.MaxSizeLinearLayout;
import com.skt.prod.tmessage.activities.widget.OldEllipsisTextView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.ImageLoader;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.model.Attachment2;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

public final class YorumPlusReceiveBubble extends MessageBubbleView {

    /* ==================================================================================
     * Members
     * ================================================================================== */

    private static String emptyText = "";

    /**
     * Image width in pixels for attachments, read once from application resources when the class
     * loads.
     */
    private static final int defaultImageSize;

    static {
        defaultImageSize = TApplication.getInstance().getResources()
                .getDimensionPixelOffset(R.dimen.bubble_event_image_default_size);
    }

    /* ==================================================================================
     * Constructor, Initializer
     * ================================================================================== */

    public YorumPlusReceiveBubble(Context context) {
        super(context);
    }

    /* ==================================================================================
     * UI Builder, Initializer
     * ================================================================================== */

    @Override
    public void updateContent() {
        // Nothing is drawn until a model has been bound.
        if (messageModel == null) {
            return;
        }

        removeAllViews();
        // The content layout is inflated only on the first bind; later binds re-add the same
        // container after removeAllViews.
        if (contentContainer == null) {
            contentContainer = (ViewGroup) LayoutInflaterProvider.getLayoutInflater(getContext())
                    .inflate(R.layout.layout_yorum_plus_message_bubble_receive, this, false);

            bubbleLayout = (MaxSizeLinearLayout) contentContainer
                    .findViewById(R.id.message_bubble_receive_bubble_container);
        }
        addView(contentContainer);

        ellipsisText = (OldEllipsisTextView) contentContainer.findViewById(
                R.id.message_bubble_receive_mms_title);

        footerView = contentContainer.findViewById(
                R.id.message_bubble_receive_mms_title_divider);

        attachmentContainer = (LinearLayout) contentContainer.findViewById(
                R.id.message_bubble_receive_attachment_container);

        bodyText = (TextView) contentContainer.findViewById(R.id.message_bubble_receive_text);
        downloadStatusText = (TextView) contentContainer.findViewById(R.id.message_bubble_receive_date);

        // Both the container and the body text send their clicks to this bubble's own click
        // handling.
        contentContainer.setOnClickListener(this);
        bodyText.setOnClickListener(this);

        dimOverlay = (ImageView) contentContainer.findViewById(R.id.complete_dim);
        completeStamp = (ImageView) contentContainer.findViewById(R.id.complete_stamp);

        final YorumPlusMessageModel messageModel = (YorumPlusMessageModel) this.messageModel;

        final String shareContent = messageModel.content;
        // Whitespace-only content passes this isEmpty check but is then hidden by the isBlank
        // check below, which runs last and decides the final visibility.
        if (TextValidator.isEmpty(shareContent)) {
            bodyText.setVisibility(GONE);
        } else {
            bodyText.setVisibility(VISIBLE);
            bodyText.setText(shareContent);
        }

        final String title = messageModel.title;
        // A blank title hides both the title and its divider.
        if (TextValidator.isBlank(title)) {
            ellipsisText.setVisibility(GONE);
            footerView.setVisibility(GONE);
        } else {
            footerView.setVisibility(VISIBLE);
            ellipsisText.setVisibility(VISIBLE);
            ellipsisText.setText(title);
        }

        // downloadStatusText shows the formatted update time here, not a download state.
        downloadStatusText.setVisibility(VISIBLE);
        final String timeString = MessageDateFormatter.formatRecentTime(messageModel.getUpdatedAt());
        downloadStatusText.setText(timeString);

        final String message = messageModel.content;
        if (TextValidator.isBlank(message)) {
            bodyText.setVisibility(GONE);
        } else {
            bodyText.setVisibility(VISIBLE);
            bodyText.setText(message);
        }

        // Otherwise the lock tag is cleared explicitly, because a recycled bubble may still carry
        // it from a locked message.
        if (1 == messageModel.lockedFlag) {
            setCompoundIcons(downloadStatusText, 0, R.drawable.msg_tag_list_lock);
        } else {
            downloadStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The stamp and dim overlay start hidden on every bind; only the onetime_used case turns
        // them back on.
        if (completeStamp != null) {
            completeStamp.setVisibility(View.GONE);
        }

        if (dimOverlay != null) {
            dimOverlay.setVisibility(View.GONE);
        }

        final String eventMsgType = messageModel.eventMsgType;
        // The null case is handled before the switch because switching on a null String throws
        // NullPointerException. With no type, the button is share when shareContent is present and
        // join otherwise, using the default label.
        if (null == eventMsgType) {
            // Default
            if (TextValidator.isBlank(messageModel.shareContent)) {
                addActionButton(MessageActionType.PRIMARY, MessageEventType.MESSAGE_EVENT_TYPE_CLICKED_JOIN_EVENT);
            } else {
                addActionButton(MessageActionType.PRIMARY, MessageEventType.MESSAGE_EVENT_TYPE_CLICKED_SHARE);
            }
        } else {
            // True while the event's end timestamp is now or later; this flag is passed to each
            // button added below.
            final boolean isPeriod = (messageModel.getEndTimestamp() >= System.currentTimeMillis());
            // Any type not listed here adds no button.
            switch (eventMsgType) {
                case "share":
                    // A share message without shareContent gets no button at all.
                    if (TextValidator.isBlank(messageModel.shareContent)) {
                        // 모든 조건에 맞지 않음 - Skip
                    } else {
                        addActionButton(MessageActionType.PRIMARY
                                , MessageEventType.MESSAGE_EVENT_TYPE_CLICKED_SHARE
                                , messageModel.buttonName
                                , isPeriod);
                    }
                    break;

                case "url":
                case "intent":
                    // Intent or URL : 이벤트 웹 이동
                    addActionButton(MessageActionType.PRIMARY
                            , MessageEventType.MESSAGE_EVENT_TYPE_CLICKED_JOIN_EVENT
                            , messageModel.buttonName
                            , isPeriod);
                    break;

                case "onetime":
                    // Once time event
                    addActionButton(MessageActionType.PRIMARY
                            , MessageEventType.MESSAGE_EVENT_TYPE_CLICKED_ONE_TIME_EVENT
                            , messageModel.buttonName
                            , isPeriod);
                    break;

                case "webview":
                    // Webview
                    addActionButton(MessageActionType.PRIMARY
                            , MessageEventType.MESSAGE_EVENT_TYPE_CLICKED_WEBVIEW_EVENT
                            , messageModel.buttonName
                            , isPeriod);
                    break;

                case "nobutton":
                    // nobutton hides the action buttons instead of adding one.
                    hideActionButtons();
                    break;

                // An already used one-time event shows the stamp and dim overlay, and its button
                // gets false for the period flag regardless of the end time.
                case "onetime_used":
                    // Once time event out of date
                    if (completeStamp != null) {
                        completeStamp.setVisibility(View.VISIBLE);
                    }

                    if (dimOverlay != null) {
                        dimOverlay.setVisibility(View.VISIBLE);
                    }

                    addActionButton(MessageActionType.PRIMARY
                            , MessageEventType.MESSAGE_EVENT_TYPE_CLICKED_ONE_TIME_EVENT
                            , messageModel.buttonName
                            , false);
                    break;
            }
        }
        // Applied after the switch so it covers every branch, including those that add no button.
        setActionButtonContainerBackground(R.drawable.selector_msg_btn_bg_nor2);
    }

    @Override
    public long computeMessageKey(Object messageModel) {
        final YorumPlusMessageModel model = (YorumPlusMessageModel) messageModel;

        // 0 is the key for messages without an image.
        long key = 0;
        final String imageUrl = model.imageUrl;
        if (!TextValidator.isBlank(imageUrl)) {
            // Mixes the URL hash and the model hash in int arithmetic before the final long
            // multiply; for example, URL hash 1 gives 48, and model hash 2 then gives 2*31*48 =
            // 2976. A model hash of 0 is replaced by 1 so that a zero hash does not by itself turn
            // the key into 0.
            key = imageUrl.hashCode() * 31 + 17;
            key = ((model.hashCode() != 0) ? model.hashCode() : 1) * 31 * key;
        }
        return key;
    }

    /* ==================================================================================
     * Implemented Members
     * ================================================================================== */

    @Override
    public void onSelectedChanged(boolean selected) {
        // Do Nothing.
    }

    /* ==================================================================================
     * Overridden Methods
     * ================================================================================== */

    @Override
    public boolean hasAttachments() {
        boolean attachmentView = false;

        // Without a model nothing is shown and the container is left as it is.
        if (messageModel == null) {
            return attachmentView;
        }
        final YorumPlusMessageModel model = (YorumPlusMessageModel) messageModel;
        // A blank imageUrl empties and hides the container, so a recycled bubble drops any earlier
        // image.
        if (TextValidator.isBlank(model.imageUrl)) {
            attachmentContainer.removeAllViews();
            attachmentContainer.setVisibility(View.GONE);
            return attachmentView;
        }

        attachmentContainer.setVisibility(View.VISIBLE);
        attachmentContainer.removeAllViews();

        // Runs after the container is emptied and before obtainAttachmentView is asked for view 0.
        clearAttachments();

        View attachmentLayout = obtainAttachmentView(0, R.layout.layout_yorum_image, 0, 0);
        if (attachmentLayout != null) {
            attachmentContainer.setVisibility(VISIBLE);
            attachmentLayout.setVisibility(VISIBLE);
            ViewGroup.LayoutParams lp = attachmentLayout.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            final Attachment2 imageInfo = model.imageInfo;
            if (imageInfo != null) {
                int orgWidth = imageInfo.width;
                int orgHeight = imageInfo.height;

                // Zero or negative sizes fall back to defaultImageSize, which gives a square slot
                // when both are missing.
                if (orgWidth <= 0) {
                    orgWidth = defaultImageSize;
                }
                if (orgHeight <= 0) {
                    orgHeight = defaultImageSize;
                }
                lp.width = defaultImageSize;
                // Width is fixed to defaultImageSize and height keeps the aspect ratio; for
                // example, with defaultImageSize 300 and a 600x400 image, height is 400 * (300 /
                // 600) = 200.
                lp.height = (int) ((float) orgHeight * ((float) defaultImageSize / (float) orgWidth));
            } else {
                // Without image metadata, the slot uses the fixed MMS default width and height.
                lp.width = TApplication.getInstance().getResources()
                        .getDimensionPixelOffset(R.dimen.bubble_mms_default_image_width);
                lp.height = TApplication.getInstance().getResources()
                        .getDimensionPixelOffset(R.dimen.bubble_mms_default_image_height);
            }
            attachmentLayout.setLayoutParams(lp);
        }
        // Reached for any non-blank imageUrl, whether or not an attachment view was obtained.
        return true;
    }

    @Override
    public boolean shouldCacheKey() {
        // Each false return first hides and empties the container so that no stale image remains.
        if (messageModel == null
                || TextValidator.isBlank(((YorumPlusMessageModel) messageModel).imageUrl)) {
            attachmentContainer.setVisibility(View.GONE);
            attachmentContainer.removeAllViews();
            return false;
        }

        final View attachmentLayout = obtainAttachmentView(0, R.layout.layout_yorum_image);
        if (attachmentLayout == null) {
            attachmentContainer.setVisibility(View.GONE);
            attachmentContainer.removeAllViews();
            return false;
        }

        final ImageView imageView = (ImageView) attachmentLayout.findViewById(R.id.btn_mms_image);
        final String imageUrl = ((YorumPlusMessageModel) messageModel).imageUrl;

        if (TextValidator.isNotEmpty(imageUrl)) {
            Uri uri = Uri.parse(imageUrl);
            // The cache key is built from imageFileName and the update time, while the URL is what
            // actually gets loaded.
            final String cacheKey = BitmapCache.buildKey(3
                    , ((YorumPlusMessageModel) messageModel).imageFileName
                    , ((YorumPlusMessageModel) messageModel).getUpdatedAt());

            // A cached bitmap is shown at once; on a miss, the view, URL and key are handed to
            // ImageLoader.
            Bitmap bitmap = BitmapCache.loadBitmap(uri.toString(), cacheKey, true);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                ImageLoader.getInstance().load(imageView, uri.toString(), cacheKey);
            }

            // Tap and long press are bound to the selector overlay rather than the ImageView; taps
            // report MESSAGE_EVENT_TYPE_ATTACHMENT through clickListener.
            final View selector = attachmentLayout.findViewById(R.id.btn_mms_selector);
            selector.setOnClickListener(clickListener);
            selector.setOnLongClickListener(longClickListener);

            return true;
        }

        attachmentContainer.setVisibility(View.GONE);
        attachmentContainer.removeAllViews();
        return false;
    }

    /**
     * Created during construction, so it already exists when shouldCacheKey uses it on a bind.
     */
    private final View.OnClickListener clickListener = new AttachmentClickListener(this);

    /* ==================================================================================
     * Properties
     * ================================================================================== */

    protected ImageView dimOverlay = null;
    /**
     * Both overlay views are looked up again on each updateContent and are null when the layout
     * lacks them, hence the null checks before use.
     */
    protected ImageView completeStamp = null;

}
