/*
 * When run, scrolls the fragment's list to item 0 and applies a slide offset of 1. If a main
 * activity is present, it also makes that activity's footer visible, passing false as the second
 * argument.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.view.View;

// internal class
final class ScrollTopRunnable implements Runnable {

	final TBaseConversationsFragment fragment;
	final boolean scrollToTop;
	final boolean skipFade;

	@Override
	public final void run() {

		if (this.scrollToTop) {
			this.fragment.listView.smoothScrollToPositionFromTop(0, 0);
		}

		if (!this.skipFade) {
			this.fragment.applySlideOffset(1.0f);
		}

		if (this.fragment.mainActivity != null) {
			this.fragment.mainActivity.setFooterVisibility(View.VISIBLE, false);
		}
	}

	/**
	 * The only constructor fixes scrollToTop to true and skipFade to false, so run always takes
	 * both of the first branches.
	 */
	ScrollTopRunnable(TBaseConversationsFragment fragment) {
		this.fragment = fragment;
		this.scrollToTop = true;
		this.skipFade = false;
	}

}
