package com.skt.prod.tmessage.activities.newmessage;

import android.widget.AbsListView;

import com.skt.prod.tmessage.application.TApplication;

/**
 * Scrolling the contact search list by touch hides the keyboard and moves the focus to the message
 * box.
 */
final class ScrollListener implements AbsListView.OnScrollListener {
	final NewMessageActivity activity;

	ScrollListener(NewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			TApplication.getInstance().getHandler().post(new ContactViewFocusRunnable(this));
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
