/*
 * Forwards a click to the extended compose listener's onPrimaryAction. There is no null check, so
 * the listener must be set before the first click.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;
import android.view.View.OnClickListener;

final class PrimaryExClickListener implements OnClickListener {

    final TComposeMessageViewEx view;

    PrimaryExClickListener(TComposeMessageViewEx view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
        view.composeViewEventListener.onPrimaryAction();
	}

}
