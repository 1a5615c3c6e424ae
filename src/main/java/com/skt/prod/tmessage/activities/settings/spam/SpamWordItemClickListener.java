/*
 * Handles a tap on a word row's unblock button. It ignores taps while the adapter's clickEnabled
 * flag is off. Otherwise it reads the word id from the button tag and opens a yes/no dialog whose
 * OK deletes that word through SpamWordDeleteListener. This happens only while this app is the
 * default SMS app; otherwise the default-app request is started.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import android.os.Handler;
import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickWrapper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.widget.BaseDialog;

final class SpamWordItemClickListener implements View.OnClickListener {
    final SpamWordAdapter adapter;

    SpamWordItemClickListener(SpamWordAdapter spamWordAdapter) {
        this.adapter = spamWordAdapter;
    }

    @Override
    public final void onClick(View view) {
        if (this.adapter.clickEnabled) {
            // Taps are blocked at once and re-enabled 500 ms later by SpamWordClickResetRunnable,
            // so a double tap opens only one dialog.
            this.adapter.clickEnabled = false;
            new Handler().postDelayed(new SpamWordClickResetRunnable(this), 500L);
            TSpamWordActivity tSpamWordActivity = (TSpamWordActivity) this.adapter.activity;
            // The tag is the Integer id set in SpamWordAdapter.getView.
            Integer num = (Integer) view.getTag();
            if (DefaultSmsHelper.isDefaultApp()) {
                BaseDialog confirmDialog = new BaseDialog(tSpamWordActivity, R.string.delete, R.string.spam_text_delete);
                confirmDialog.setOkText(tSpamWordActivity.getString(R.string.yes));
                confirmDialog.setCancelText(tSpamWordActivity.getString(R.string.no));
                confirmDialog.listener = new ThrottledClickWrapper(new SpamWordDeleteListener(tSpamWordActivity, num));
                confirmDialog.show();
                return;
            }
            DefaultSmsHelper.requestDefaultApp(tSpamWordActivity);
        }
    }
}
