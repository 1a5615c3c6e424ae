/*
 * Wraps a reload in a progress dialog: it shows the dialog when loading starts, and on a result it
 * dismisses the dialog and leaves selection mode. Cancellation takes no action.
 */
package com.skt.prod.tmessage.activities.base;

final class ReloadLoadCallback implements LoadCallback {
	ReloadLoadCallback(final TBaseMessagesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadStart() {
		this.fragment.showProgress("");
	}

	@Override
	public void onLoadResult(Object data) {
		this.fragment.dismissProgress();
		this.fragment.setSelectionMode(false);
	}

	@Override
	public void onLoadCancel() {
		
	}

	final TBaseMessagesFragment fragment;
}
