/*
 * Sends each handler message to a conversations fragment's shrinkDiagonalView while holding that
 * fragment only weakly. Queued messages therefore don't keep a discarded fragment alive, and once
 * the fragment is collected its messages are dropped.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

// internal class
final class WeakFragmentHandler extends Handler {
	
	private final WeakReference fragmentRef;
	
	@Override
	public final void handleMessage(Message msg) {
		TBaseConversationsFragment fragment = (TBaseConversationsFragment) this.fragmentRef.get();
		
		if (fragment != null) {
			fragment.shrinkDiagonalView(msg);
		}
	}
	
	public WeakFragmentHandler(TBaseConversationsFragment fragment2) {
		this.fragmentRef = new WeakReference(fragment2);
	}

}
