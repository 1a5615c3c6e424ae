/*
 * Starts an MMS download from the quick-reply dialog's download button. A click must pass several
 * gates, and each one returns early. Airplane mode shows a toast. A dialog hosted in
 * NewMessageActivity, or an app that is not the default SMS app, gets no feedback at all. An
 * expired message shows a toast. Only when the id parsed from the URI is zero or more is
 * TransactionService started.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.mms.transaction.TransactionService;
import com.skt.prod.oma.oem.config.OemConfig;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.activities.widget.AppToast;

final class DownloadClickListener implements View.OnClickListener {
    
    final QuickReplyDialog dialog;
    final String downloadUri;

    DownloadClickListener(QuickReplyDialog _dialog, String _Uri) {
        this.dialog = _dialog;
        this.downloadUri = _Uri;
    }

    @Override
    public final void onClick(final View v) {
        if (OemConfig.isAirplaneMode()) {
            AppToast.showToast(R.string.toast_msg_download_airplane_mode, Toast.LENGTH_SHORT);
            return;
        }

	    if (this.dialog.context.getClass().equals(NewMessageActivity.class) || 
	        DefaultSmsHelper.isDefaultApp() == false) {

	        return;
	    }

	    if (this.dialog.dateExpired) {
	        AppToast.showToast(R.string.download_date_expired, Toast.LENGTH_LONG);
	        return;
	    }

	    // A negative id ends the click with no feedback, and the button stays enabled.
	    final long id = MmsPartHelper.parseIdFromUri(Uri.parse(this.downloadUri));

	    if (id >= 0) {
	        final Intent intent = new Intent(this.dialog.context,
	                                         TransactionService.class);
	        intent.setPackage("com.skt.prod.tmessage");
	        intent.putExtra("uri", this.downloadUri); 
	        intent.putExtra("type", 1);
	        this.dialog.context.startService(intent);
	        // Once the service has started, the button shows the downloading animation and is
	        // disabled so that a second tap cannot start another download.
	        this.dialog.showDownloading();
	    	this.dialog.downloadButton.setEnabled(false);
	    } 
    }
}
