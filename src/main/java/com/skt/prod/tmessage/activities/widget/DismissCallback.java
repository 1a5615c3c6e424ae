/*
 * Callback for a dismiss event; onDismiss takes no arguments and returns nothing.
 */
package com.skt.prod.tmessage.activities.widget;

public interface DismissCallback {
	public void onDismiss();
}
