/*
 * Click listener whose onClick does nothing, so any view it is attached to accepts clicks and
 * ignores them.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;
import android.view.View.OnClickListener;

final class NoOpClickListener implements OnClickListener {

    final TComposeMessageViewEx view;

    NoOpClickListener(TComposeMessageViewEx view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
        //no-op
    }

}
