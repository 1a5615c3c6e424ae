package com.skt.prod.tmessage.activities.widget;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Selection action mode callback of a compose input box that refuses to start the mode, so no
 * copy/paste menu appears.
 */
final class CopyPasteCallback implements ActionMode.Callback {
	final View composeView;

	CopyPasteCallback(View composeView) {
		this.composeView = composeView;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
	}
}
