/*
 * Tracks the telephony call state for QuickReplyService. Every change is stored in the service's
 * static forceLockScreenMode, and when an incoming call starts ringing, the quick-reply popup is
 * dismissed if it is showing.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
	
    final QuickReplyService service;

	CallStateListener(QuickReplyService _service) {
		this.service = _service;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		QuickReplyService.forceLockScreenMode = state;
		
		switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				if (service.isPopupShowing()) {
					service.popupView.dismiss();
				}
				break;
				
			default:
				break;
		}
		
	}
}
