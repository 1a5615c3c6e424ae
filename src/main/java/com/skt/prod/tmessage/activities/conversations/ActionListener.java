/*
 * Callback interface with one action, perform, that takes no arguments and returns nothing.
 */
package com.skt.prod.tmessage.activities.conversations;

public interface ActionListener {
	public void perform();
}
