/*
 * Tracks the memo field's focus in the view's shared focused flag, which bindMessage reads so it
 * does not overwrite a memo being edited.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import android.view.View;

import com.skt.prod.tmessage.attachment.AppUtils;

/**
 * 상세 화면의 메모 영역의 포커스 처리 리스너
 */
final class FocusChangeListener implements View.OnFocusChangeListener {

	final MessageDetailView2 detailView;

	FocusChangeListener(final MessageDetailView2 view) {
		detailView = view;
	}

	/**
	 * @see View.OnFocusChangeListener#onFocusChange(View, boolean)
	 */
	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		// True only on a loss of focus: focused true and hasFocus false hides the keyboard, while
		// gaining focus never does.
		if (hasFocus != detailView.focused && detailView.focused) {

			AppUtils.hideSoftInputWithResult(detailView.memoEdit);
		}

		detailView.focused = hasFocus;
	}
}
