package com.skt.prod.tmessage.activities.widget;

/**
 * Row of the add-contact ConfirmDialog: shows a string resource; newContact tells "add new" from
 * "add to existing".
 */
public final class ContactPickerItem {
	final ConfirmDialog dialog;
	final String label;
	public final boolean newContact;

	public ContactPickerItem(ConfirmDialog dialog, int labelRes, boolean newContact) {
		this.dialog = dialog;
		this.label = dialog.getContext().getString(labelRes);
		this.newContact = newContact;
	}

	@Override
	public final String toString() {
		return label;
	}
}
