/*
 * Callbacks the extended compose view sends to its host: actions, sending, deleting an attachment
 * by index, and panel queries.
 */
package com.skt.prod.tmessage.activities.widget;

public interface ComposeExCallback {

	public void onPrimaryAction();
	public void onActionClicked(int id);
	public void onSecondaryAction();
	public boolean onSendClicked();
	public void onItemDeleted(int position);
	public boolean isPanelShown();
    public boolean expandPanel();

}
