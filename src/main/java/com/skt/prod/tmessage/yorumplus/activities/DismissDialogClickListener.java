/*
 * Click handler that only dismisses the fragment's current alert dialog and changes nothing else.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
	final YorumPlusMessageFragment fragment;

	DismissDialogClickListener(final YorumPlusMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		this.fragment.alertDialog.dismiss();
	}
}
