/*
 * Handles the MMS download button on the regular detail view: it hands the current message to the
 * view's MessageDetailViewListener and, only when that returns true, starts the view's download
 * spinner.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.model.ChatMessage;

/**
 * 다운로드 선택 처리
 */
final class DownloadClickListener extends ThrottledClickListener {

	final MessageDetailView2 detailView;

	DownloadClickListener(final MessageDetailView2 view) {
		detailView = view;
	}

	/**
	 * @see ThrottledClickListener#onThrottledClick(View)
	 */
	@Override
	public final void onThrottledClick(final View v) {
		final ChatMessage model = (ChatMessage) detailView.getCurrentMessageModel();
		// With no model bound the tap is ignored, and a null listener also skips the spinner.
		if (model != null) {

			if (detailView.detailViewListener != null && detailView.detailViewListener.onMessageAction(model)) {
				detailView.showDownloadProgress();
			}
		}
	}
}
