/*
 * Handles delete and restore requests for a message shown in TBlockDetailViewActivity. Each
 * request first requires the app to be the default SMS app and checkCategorizing to return false.
 * It then replaces the activity's optionsPopup with a yes/no BaseDialog whose listener
 * (DeleteClickListener or RecoverClickListener) keeps this listener and the message, so the chosen
 * task can reach the activity through owner.activity.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.messages.detail.BlockMessageListener;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.model.ChatMessage;

final class BlockActionListener implements BlockMessageListener
{

    /**
     * 함수 클래스용 생성자
     */
    BlockActionListener(final TBlockDetailViewActivity a) {
        this.activity = a;
    }

    public final void onDeleteRequested(final ChatMessage model)
    {
        // Without default-SMS status the request is dropped after asking the user to grant it;
        // nothing is queued, so the user must tap delete again.
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(activity);
            return;
        }

        // A true result from checkCategorizing ends the request without showing any dialog.
        if (TApplication.checkCategorizing(true)) {
            return;
        }

        activity.dismissPopups();
        String title = activity.getString(R.string.delete);
        String text = activity.getString(R.string.spam_delete);
        activity.optionsPopup = new BaseDialog(activity, title, text);
        activity.optionsPopup.setCancelText(activity.getString(R.string.no));
        activity.optionsPopup.setOkText(activity.getString(R.string.yes));
        activity.optionsPopup.listener = new DeleteClickListener(this, model);
        activity.optionsPopup.show();
    }

    /**
     * Uses the same gate order as onDeleteRequested; only the dialog texts and the attached
     * RecoverClickListener differ.
     */
    public final void onRestoreRequested(final ChatMessage model)
    {
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(activity);
            return;
        }

        if (TApplication.checkCategorizing(true)) {
            return;
        }
        activity.dismissPopups();
        String title = activity.getString(R.string.menu_recovery);
        String text = activity.getString(R.string.spam_recovery);
        activity.optionsPopup = new BaseDialog(activity, title, text);
        activity.optionsPopup.setOkText(activity.getString(R.string.yes));
        activity.optionsPopup.setCancelText(activity.getString(R.string.no));
        activity.optionsPopup.listener = new RecoverClickListener(this, model);
        activity.optionsPopup.show();
    }

    final TBlockDetailViewActivity activity;

}
