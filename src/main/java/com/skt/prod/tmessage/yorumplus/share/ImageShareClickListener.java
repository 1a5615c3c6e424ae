/*
 * On click, decodes the share model's image URL and starts UploadShareImageTask to download it
 * while a progress indicator is shown. The task later opens a new message with the file attached.
 * The click does nothing if the activity is gone or the model has no image URL.
 */
package com.skt.prod.tmessage.yorumplus.share;

import android.net.Uri;
import android.view.View;

import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusShareModel;

final class ImageShareClickListener implements View.OnClickListener {

	final ShareRecommendPanel panel;
	final YorumPlusShareModel shareModel;

	ImageShareClickListener(ShareRecommendPanel panel, YorumPlusShareModel shareModel) {

		this.panel = panel;
		this.shareModel = shareModel;
	}

	public final void onClick(View view) {
		String shareImageUrl;
		TBaseFragmentActivity activity;
		activity = (TBaseFragmentActivity) panel.activityRef.get();
		// The assignment inside the condition reads imageUrl and null-checks it in one step.
		if (activity != null && (shareImageUrl = shareModel.imageUrl) != null) {

			// Percent-escapes are decoded before the task splits the URL into path and file name.
			shareImageUrl = Uri.decode(shareImageUrl);
			(new UploadShareImageTask(this, shareImageUrl, activity)).executeSerialOrParallel(false, null);
			// The progress shown here is dismissed in the task's onPostExecute, whether or not the
			// download worked.
			activity.showProgress("", false);
		}
		return;
	}
}
