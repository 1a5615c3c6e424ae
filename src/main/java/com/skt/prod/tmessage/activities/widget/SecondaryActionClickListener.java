/*
 * Forwards a click to the compose listener's onSecondaryAction, then hides the reservation view.
 * The callback runs first, and the listener must be non-null.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;
import android.view.View.OnClickListener;

final class SecondaryActionClickListener implements OnClickListener {

	final TComposeMessageView view;

	SecondaryActionClickListener(TComposeMessageView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
        view.composeViewEventListener.onSecondaryAction();
        view.reservationView.setVisibility(View.GONE);
	}

}
