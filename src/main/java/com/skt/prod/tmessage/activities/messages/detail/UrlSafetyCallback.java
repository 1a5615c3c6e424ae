/*
 * Applies a smishing check result to the URL icon of the detail view that asked for it. The result
 * is ignored unless this is the default SMS app and the view still shows the message captured when
 * the check began, since the view may have been rebound to another message in between.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import android.view.View;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.model.ChatMessage;

/**
 * url 안전성 체크 결과를 처리할 콜백
 */
final class UrlSafetyCallback extends AbstractMessageCallback {

    final MessageDetailView2 detailView;

    UrlSafetyCallback(final MessageDetailView2 view, final ChatMessage safetyMessage) {
        super(view, safetyMessage);

        detailView = view;
    }

    /**
     * @see UrlCheckListener#onResult(boolean)
     */
    @Override
    public final void onResult(final boolean safetyCheck) {
        if (DefaultSmsHelper.isDefaultApp()) {
            final ChatMessage active = (ChatMessage) detailView.getCurrentMessageModel();
            if (active != null && active.equals(this.message)) {

                // The checks run in order: a reportable, slideshow or status 128 message hides the
                // icon, then a blocked address hides it, and only after that can a positive result
                // show the safety tag.
                if (
                        message.isReportable() || message.isSlideshow() || message.status == 128
                ) {
                    detailView.authorIcon.setVisibility(View.GONE);
                } else if (BlockListManager.getInstance().isBlocked(message.address, true)) {
                    detailView.authorIcon.setVisibility(View.GONE);
                } else if (safetyCheck) {
                    detailView.authorIcon.setVisibility(View.VISIBLE);
                    detailView.authorIcon.setImageResource(R.drawable.msg_tag_bubble_url_safety);
                } else {
                    detailView.authorIcon.setVisibility(View.GONE);
                }
            }
        }
    }
}
