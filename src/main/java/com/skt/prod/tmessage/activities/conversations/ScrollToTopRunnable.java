/*
 * When run, smoothly scrolls the fragment's list until the first item lines up with the top edge.
 */
package com.skt.prod.tmessage.activities.conversations;

// internal class
final class ScrollToTopRunnable implements Runnable {
	
	final TBaseConversationsFragment fragment;
	
	@Override
	public final void run() {
		this.fragment.listView.smoothScrollToPositionFromTop(0, 0);
	}
	
	ScrollToTopRunnable(TBaseConversationsFragment fragment) {
		this.fragment = fragment;
	}
	
}
