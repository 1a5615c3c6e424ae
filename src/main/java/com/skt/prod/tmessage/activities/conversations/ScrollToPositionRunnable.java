/*
 * When run, optionally scrolls the fragment's list smoothly until position 1 sits at the top edge.
 * Unless skipFade is set, it then applies a slide offset of 0 to the fragment.
 */
package com.skt.prod.tmessage.activities.conversations;

// internal class
final class ScrollToPositionRunnable implements Runnable {
	
	final TBaseConversationsFragment fragment;
	final boolean scrollToTop;
	final boolean skipFade;
	
	@Override
	public final void run() {
		if (this.scrollToTop) {
			this.fragment.listView.smoothScrollToPositionFromTop(1, 0);
		}
		
		if (!this.skipFade) {
			this.fragment.applySlideOffset(0.0f);
		}
	}
	
	ScrollToPositionRunnable(TBaseConversationsFragment fragment, boolean scrollTop, boolean fadeSkip) {
		this.fragment = fragment;
		this.scrollToTop = scrollTop;
		this.skipFade = fadeSkip;
	}

}
