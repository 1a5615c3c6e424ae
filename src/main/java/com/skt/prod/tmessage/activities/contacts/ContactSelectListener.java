/*
 * Callback that receives the number of currently selected contacts.
 */
package com.skt.prod.tmessage.activities.contacts;

public interface ContactSelectListener {
	public abstract void onContactSelected(int selectedCount);
}
