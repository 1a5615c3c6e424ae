/*
 * Background task that downloads the shared image into the download directory. Back on the UI
 * thread, it opens a new message whose text is the share content and the landing URL, with the
 * downloaded file attached. Whatever the outcome, it dismisses the progress shown by
 * ImageShareClickListener.
 */
package com.skt.prod.tmessage.yorumplus.share;

import android.net.Uri;

import com.skt.prod.tmessage.activities.actions.FileSaver;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.base.TBaseFragmentActivity;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.storage.StoragePaths2;

import java.util.ArrayList;

final class UploadShareImageTask extends ConfigurableTask {

	final ImageShareClickListener parent;
	final String text;
	final TBaseFragmentActivity activity;

	UploadShareImageTask(ImageShareClickListener parent, String text, TBaseFragmentActivity activity) {

		super();
		this.parent = parent;
		this.text = text;
		this.activity = activity;
	}

	protected final Object doInBackground(Object aobj[]) {
		String url;
		int filePathEndPos;
		int filenamePos;
		String fileName;
		url = text;
		filePathEndPos = url.lastIndexOf("?");
		if (filePathEndPos > 0) {
			url = url.substring(0, filePathEndPos);
		}
		filenamePos = url.lastIndexOf("/");
		fileName = url;
		if (filenamePos > 0) {
			fileName = url.substring(filenamePos + 1, url.length());
		}
		// The download uses the URL with its query removed. onPostExecute casts the result to Uri,
		// and null there means no message is opened.
		return FileSaver.downloadFile(url, StoragePaths2.DOWNLOAD_DIR, fileName);
	}

	protected final void onPostExecute(Object obj) {

		// A null Uri skips the new message and only dismisses the progress.
		Uri uri = (Uri) obj;
		ArrayList<String> arrayList = new ArrayList<String>();
		if (uri != null) {

			arrayList.add(uri.toString());
			// The message body is the share text, a newline, then the landing URL.
			NewMessageActivity.startWithMessageAndAttachments(activity, parent.panel.message.shareContent
					+ "\n" + parent.panel.message.landingUrl, arrayList);
		}
		activity.dismissProgress();
		return;
	}
}
