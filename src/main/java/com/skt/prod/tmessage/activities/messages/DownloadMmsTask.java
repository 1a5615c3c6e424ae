/*
 * Saves an MMS attachment to storage in the background and reports the outcome with a toast.
 * onPreExecute shows a progress dialog, doInBackground copies the attachment and registers it with
 * the media store, and onPostExecute dismisses the dialog and picks a toast from the returned
 * string. That string is a saved path on success, and on failure a value starting with "error"
 * that may carry a required size, or blank.
 */
package com.skt.prod.tmessage.activities.messages;

import android.widget.Toast;

import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.actions.FileSaver;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.model.Attachment2;

/**
 * Started by MessageActionListener2.onAttachmentClick, and uses that listener's activity for the
 * progress dialog.
 */
final class DownloadMmsTask extends ConfigurableTask {
	final MessageActionListener2 listener;
	final Attachment2 attachment;

	DownloadMmsTask(MessageActionListener2 listener, Attachment2 attachment) {
		this.listener = listener;
		this.attachment = attachment;
	}

	@Override
	protected final Object doInBackground(Object[] param) {
		// A null attachment returns this value unchanged, which sends onPostExecute into its error
		// branch.
		String str = "error";
		if (this.attachment != null) {
			str = FileSaver.saveUriToDirectory(this.attachment.uri,
					this.attachment.name, this.attachment.mimeType);
			// The file is added to the media store only when the save returned a non-null string
			// that does not start with "error".
			if ((str != null) && (!str.startsWith("error")))
				MmsPartHelper.addToMediaStore(this.attachment.mimeType, str,
						this.attachment.name);
		}
		return str;
	}

	@Override
	protected final void onPostExecute(Object object) {
		String str = (String) object;
		super.onPostExecute(str);
		this.listener.activity.dismissProgressDialog();
		// The error branch covers both a blank result and a result that starts with "error".
		if (TextValidator.isBlank(str) || str.startsWith("error")) {
			if (TextValidator.isBlank(str)) {
				AppToast.showToast(R.string.fail_to_save, Toast.LENGTH_SHORT);
			} else {
				// The characters after the five-letter "error" prefix are read as the number of
				// bytes needed, so "error2048" gives 2048 and shows no_free_space when fewer than
				// 2048 bytes are free.
				long requiredSize = TextValidator.toLongOrZero(str.substring(5));
				if (FileUtils.getAvailableBytes() < requiredSize)
					AppToast.showToast(R.string.no_free_space, Toast.LENGTH_SHORT);
				else {
					AppToast.showToast(R.string.fail_to_save, Toast.LENGTH_SHORT);
				}
			}
		} else {
			AppToast.showToast(R.string.toast_msg_completed_downloading, Toast.LENGTH_SHORT);

		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The progress dialog opened here is dismissed in onPostExecute.
		this.listener.activity.showProgress(this.listener.activity.getString(R.string.downloading));
	}
}
