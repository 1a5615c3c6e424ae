/*
 * Fills an image-style attachment row, used for image, video and unsupported attachments. Images
 * are sized from their real dimensions, loaded into the thumbnail with a type-1 cache key, and
 * hide the play icon. Videos load with a type-2 key and show the play icon. Unsupported image or
 * video types get a default placeholder drawable and no play icon. Unsupported types of any other
 * kind leave the row as inflated.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.ImageLoader;
import com.skt.prod.tmessage.model.Attachment2;

final class ImageAttachmentHolder extends AttachmentHolder {
    private final View container;
    public final ImageView playIcon;
    private final View selectorView;
    public final ImageView thumbnail;

    ImageAttachmentHolder(View attachmentView, Attachment2 attachment) {
        super(attachmentView, attachment);
        this.container = attachmentView.findViewById(R.id.layout_message_detail_image_attachment_container);
        this.selectorView = attachmentView.findViewById(R.id.btn_mms_selector);
        this.thumbnail = (ImageView) attachmentView.findViewById(R.id.btn_mms_image);
        this.thumbnail.setOnClickListener(null);
        this.playIcon = (ImageView) attachmentView.findViewById(R.id.btn_video_play);
    }

    @Override
    public final void bind() {
        Uri uri;
        if (this.attachment.isImage) {
            Attachment2 attachment = this.attachment;
            if (attachment != null) {
                uri = attachment.uri;
                if (uri != null) {
                    // Only a two-element size lets an image bind. Otherwise nothing is loaded and
                    // the thumbnail keeps its inflated state.
                    int[] imageSize = MmsPartHelper.getImageSize(uri);
                    if (imageSize != null && imageSize.length == 2) {
                        // The thumbnail and the selector view get the same computed size.
                        resizeToFit(this.thumbnail, imageSize[0], imageSize[1]);
                        resizeToFit(this.selectorView, imageSize[0], imageSize[1]);
                        // The cache key combines the type 1, the uri's last path segment and the
                        // attachment timestamp. The same part with another timestamp therefore
                        // gets a separate cache entry.
                        ImageLoader.getInstance().load(this.thumbnail, uri.toString(), BitmapCache.buildKey(1, uri.getLastPathSegment(), attachment.timestamp));
                        this.playIcon.setVisibility(View.GONE);
                        if (this.container != null) {
                            ViewGroup.LayoutParams layoutParams = this.container.getLayoutParams();
                            if (layoutParams != null) {
                                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the container
                                // takes on the size of its resized children.
                                layoutParams.width = -2;
                                layoutParams.height = -2;
                                this.container.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }
            }
        } else if (this.attachment.isVideo) {
            Attachment2 attachment = this.attachment;
            if (attachment != null) {
                uri = attachment.uri;
                // Video thumbnails are not resized, and a missing uri gets no load and no play icon.
                if (uri != null) {
                    ImageLoader.getInstance().load(this.thumbnail, uri.toString(), BitmapCache.buildKey(2, uri.getLastPathSegment(), attachment.timestamp));
                    this.playIcon.setVisibility(View.VISIBLE);
                }
            }
        } else if (this.attachment.isUnsupported) {
            Attachment2 attachment = this.attachment;
            if (attachment != null) {
                String mimeType = attachment.mimeType;
                // Only image or video mime types get a placeholder. Any other unsupported type
                // keeps the thumbnail and the play icon as they were.
                if (MimeTypes.isVideoType(mimeType) || MimeTypes.isImageType(mimeType)) {
                    if (MimeTypes.isVideoType(mimeType)) {
                        this.thumbnail.setImageResource(R.drawable.msg_thum_play_default);
                    } else if (MimeTypes.isImageType(mimeType)) {
                        this.thumbnail.setImageResource(R.drawable.msg_thum_image_default);
                    }
                    this.playIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /** Sizes the view to the bubble width, keeping the content's aspect ratio within the bubble height. */
    private static void resizeToFit(View target, int contentWidth, int contentHeight) {
        // Non-positive sizes become 1, so the aspect-ratio division below never divides by zero.
        if (contentWidth <= 0) {
            contentWidth = 1;
        }
        if (contentHeight <= 0) {
            contentHeight = 1;
        }
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        if (layoutParams != null) {
            float displayWidth = (float) TApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.bubble_mms_content_width);
            float displayHeight = (float) TApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.bubble_mms_content_height);
            // Content narrower than half the bubble width halves both bounds, so small content is
            // not stretched to the full bubble.
            if (((float) contentWidth) < displayWidth / 2.0f) {
                displayWidth /= 2.0f;
                displayHeight /= 2.0f;
            }
            // Example: with a 400x600 bubble, content of 1000x500 gives a width of 400 and a
            // height of min(600, 400*500/1000) = 200. Content of 100x300 is under 200, so the
            // bounds become 200x300 and the height is min(300, 600) = 300.
            float height = Math.min(displayHeight, (displayWidth * ((float) contentHeight)) / ((float) contentWidth));
            // The width is always the bubble width, halved or not. Both values are truncated to
            // int.
            layoutParams.width = (int) displayWidth;
            layoutParams.height = (int) height;
            target.setLayoutParams(layoutParams);
        }
    }
}
