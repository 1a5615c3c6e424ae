/*
 * ActionListener whose perform hides the service's heads-up view, so other code can close the
 * popup through the generic action interface.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import com.skt.prod.tmessage.activities.conversations.ActionListener;

final class ServiceStopListener implements ActionListener {
	
    final QuickReplyService service;

	ServiceStopListener(QuickReplyService _service) {
		this.service = _service;
	}

	@Override
	public final void perform() {
		service.hideHeadupView();
	}
}
