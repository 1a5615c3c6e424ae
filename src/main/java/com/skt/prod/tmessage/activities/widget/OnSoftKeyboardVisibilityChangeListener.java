package com.skt.prod.tmessage.activities.widget;

/**
 * Told by SoftKeyboardHandledLinearLayout when the soft keyboard appears or goes away.
 */
public interface OnSoftKeyboardVisibilityChangeListener {
	public void onKeyboardShown();

	public void onKeyboardHidden();
}
