/*
 * Callback for a confirm action; onConfirm takes no arguments and returns nothing.
 */
package com.skt.prod.tmessage.activities.widget;

public interface ConfirmCallback {
	public void onConfirm();
}
