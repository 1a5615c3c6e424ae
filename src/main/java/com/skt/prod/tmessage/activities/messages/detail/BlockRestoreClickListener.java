/*
 * Forwards a tap on the blocked-message restore button to the view's BlockMessageListener, passing
 * the message the view shows at that moment.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.model.ChatMessage;

/**
 * 메시지 항목 하단의 복원 버튼 클릭 리스너
 */
final class BlockRestoreClickListener extends ThrottledClickListener {

	final BlockMessageDetailView detailView;

	BlockRestoreClickListener(final BlockMessageDetailView mDetailView) {
		detailView = mDetailView;
	}

	/**
	 * @see ThrottledClickListener#onThrottledClick(View)
	 */
	@Override
	public final void onThrottledClick(final View v) {

		// Listener and model are fetched when the tap happens; a null listener leaves the tap
		// without effect.
		if (detailView.blockMessageListener != null) {
			detailView.blockMessageListener.onRestoreRequested((ChatMessage) detailView.getCurrentMessageModel());
		}
	}
}
