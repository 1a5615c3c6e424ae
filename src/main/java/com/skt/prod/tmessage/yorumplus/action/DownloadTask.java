/*
 * Saves the images of a list of messages one by one, stopping at the first failure, then shows one
 * toast for the outcome. The background step returns either the literal "Success" or the failing
 * string from MessageActions.downloadImage, and the post step chooses the toast from that string
 * alone. For an "error" result that carries a byte count, free space is compared with it to choose
 * between a no-space toast and a generic save failure.
 */
package com.skt.prod.tmessage.yorumplus.action;

import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

import java.util.ArrayList;

final class DownloadTask extends ConfigurableTask {
    final TaskListener listener;

    DownloadTask(final TaskListener taskListener) {
        this.listener = taskListener;
    }
	
	@Override
	protected final Object doInBackground(final Object[] params) {
		final ArrayList<YorumPlusMessageModel>[] messageModelArrays = (ArrayList<YorumPlusMessageModel>[]) params;
		// A missing list gives a null result, which the post step treats as blank and reports as a
		// save failure.
		if (messageModelArrays == null || messageModelArrays.length==0) return null;
		
		final ArrayList<YorumPlusMessageModel> messageModels = messageModelArrays[0];
		
		for (final YorumPlusMessageModel model : messageModels) {
			final String error = MessageActions.downloadImage(model.imageFileName);
			// Images saved before the failing one stay saved; the rest of the list is not
			// attempted.
			if (TextValidator.isBlank(error) || error.startsWith("error")) {
				return error;
			}
		}
		
		return "Success";
	}
	
	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute((String) result);
		
		if (TextValidator.isBlank((String)result) || ((String)result).startsWith("error")) {
			if (!TextValidator.isBlank((String)result)) {
				
				// Text after the "error" prefix is read as the required size
				final long requiredSize = TextValidator.toLongOrZero(((String)result).substring(5));
				
				// Example: a result of "error2048" gives requiredSize 2048, and with fewer bytes
				// available the no-space toast is shown instead of the generic failure.
				if (FileUtils.getAvailableBytes()<requiredSize) {
					AppToast.showToast(R.string.no_free_space, 0);
				} else {
					AppToast.showToast(R.string.fail_to_save, 0);
				}
			} else {
				AppToast.showToast(R.string.fail_to_save, 0);
			}
		} else {
				AppToast.showToast(R.string.toast_msg_completed_downloading, 0);
				
				
		}
		
		// onFinish runs after the toast whatever the outcome.
		if (this.listener != null) {
			this.listener.onFinish();
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		if (this.listener != null) {
			this.listener.onStart();
		}
	}
}
