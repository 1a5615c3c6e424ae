/*
 * Handles a tap on a number row's unblock button. Taps are ignored while the adapter's
 * clickEnabled flag is off. Otherwise the tagged entry is offered for deletion behind a yes/no
 * dialog. The dialog appears only while this app is the default SMS app; if not, the default-app
 * request is started instead.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import android.os.Handler;
import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickWrapper;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.model.NameEntry;

import java.util.ArrayList;

final class SpamNumberClickListener implements View.OnClickListener {
    final SpamNumberAdapter adapter;

    SpamNumberClickListener(SpamNumberAdapter spamNumberAdapter) {
        this.adapter = spamNumberAdapter;
    }

    @Override
    public final void onClick(View view) {
        if (this.adapter.clickEnabled) {
            // Taps are blocked at once and re-enabled 500 ms later by
            // SpamNumberClickResetRunnable, so a quick double tap opens only one dialog.
            this.adapter.clickEnabled = false;
            new Handler().postDelayed(new SpamNumberClickResetRunnable(this), 500L);
            ArrayList arrayList = new ArrayList();
            // The NameEntry comes from the tag set in SpamNumberAdapter.getView. It is wrapped in
            // a one-element list for DeleteSelectedClickListener.
            arrayList.add((NameEntry) view.getTag());
            // The adapter's activity must be a TSpamNumberActivity, or this cast throws.
            TSpamNumberActivity tSpamNumberActivity = (TSpamNumberActivity) this.adapter.activity;
            if (!TextValidator.isEmpty(arrayList)) {
                if (DefaultSmsHelper.isDefaultApp()) {
                    BaseDialog confirmDialog = new BaseDialog(tSpamNumberActivity.context, R.string.delete, R.string.spam_number_delete);
                    confirmDialog.setOkText(tSpamNumberActivity.context.getString(R.string.yes));
                    confirmDialog.setCancelText(tSpamNumberActivity.context.getString(R.string.no));
                    // The OK action goes through ThrottledClickWrapper before reaching
                    // DeleteSelectedClickListener.
                    confirmDialog.listener = new ThrottledClickWrapper(new DeleteSelectedClickListener(tSpamNumberActivity, arrayList));
                    confirmDialog.show();
                    return;
                }
                DefaultSmsHelper.requestDefaultApp(tSpamNumberActivity);
            }
        }
    }
}
