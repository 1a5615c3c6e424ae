/*
 * Click handler that dismisses the QuickReplyDialog it was built with; the dialog attaches it to
 * its close button.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	
    final QuickReplyDialog dialog;

    DismissClickListener(QuickReplyDialog dialog) {
    	this.dialog = dialog;
    }

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
