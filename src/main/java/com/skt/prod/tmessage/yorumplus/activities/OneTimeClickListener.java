/*
 * Click handler tied to one message model: when its event message type is onetime it calls
 * YorumPlusManager.getMessageCountForThread with the message id.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.view.View;

import com.skt.prod.tmessage.yorumplus.YorumPlusManager;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

final class OneTimeClickListener implements View.OnClickListener {

	final YorumPlusMessageFragment fragment;
	final YorumPlusMessageModel model;

	OneTimeClickListener(final YorumPlusMessageFragment fragment, final YorumPlusMessageModel model) {
		this.fragment = fragment;
		this.model = model;
	}

	@Override
	public final void onClick(View v) {
		// Any other type makes the click do nothing; eventMsgType must not be null, since equals
		// is called on it.
		if (this.model.eventMsgType.equals("onetime")) {
			YorumPlusManager.getInstance();
			YorumPlusManager.getMessageCountForThread(this.model.messageId);
		}
	}
}
