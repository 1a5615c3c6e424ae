/*
 * Handles link taps in the blocked-message detail view. mailto and tel links are opened through an
 * ACTION_VIEW intent. Any other non-blank link opens a smishing warning popup held in
 * activity.helperView, which ResetCallback sets back to null on close so the next link can open a
 * new one. Attachment events are ignored.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.messages.detail.DetailViewEventListener;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView;
import com.skt.prod.tmessage.activities.smishing.SmishingPopupManager;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.model.Attachment2;

final class BlockLinkListener implements DetailViewEventListener
{

    /**
     * 함수 클래스용 생성자
     * @param a        TBlockDetailViewActivity
     */
    BlockLinkListener(final TBlockDetailViewActivity a) {
        this.activity = a;
    }

    public final boolean onLinkClick(final String link, final boolean isLongClick)
    {
        // The prefix checks are case-sensitive; for these schemes true means the intent was
        // started, and false means no activity could handle it and a toast was shown.
        if (link.startsWith("mailto") || link.startsWith("tel")) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                AppToast.showToast(R.string.unsupported_intent, Toast.LENGTH_SHORT);
            }
            return false;
        }

        if (TextValidator.isBlank(link)) {
            return false;
        }

        // Only one popup exists at a time: while helperView is set, further taps are swallowed and
        // still report true as handled.
        if (activity.helperView == null) {
            activity.helperView = new SmishingPopupManager();
            activity.helperView.callback = new ResetCallback(this);
            activity.helperView.showSmishingPopup(activity, link, isLongClick);
        }
        return true;
    }

    public final void onAttachmentClick(final Attachment2 attachment)
    {
    }

    public final void onAttachmentAction(final Attachment2 attachment, final MessageDetailView detailView)
    {
    }

    final TBlockDetailViewActivity activity;

}
