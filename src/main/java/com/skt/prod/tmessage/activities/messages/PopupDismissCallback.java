/*
 * Clears the activity's pending smishing popup when that popup closes, so the next link tap can
 * open a new one.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.activities.smishing.SmishingCallback;

final class PopupDismissCallback implements SmishingCallback {

	final MessageActionListener2 owner;

	PopupDismissCallback(MessageActionListener2 owner) {

		this.owner = owner;
	}

	@Override
	public final void onClose() {

		// Once this runs, MessageActionListener2.onLinkClick may create a new popup again.
		this.owner.activity.pendingTask = null;
	}
}
