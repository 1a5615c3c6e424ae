/*
 * Holds one selectable row; createUnselected builds the "not selected" entry, labelled from
 * resources, with selectedId -1.
 */
package com.skt.prod.tmessage.model;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

public final class SelectionItem {

	public long rowId;
	public String label;
	public boolean checked;
	public int kind;
	public long selectedId;
	public long sortOrder;

	public static SelectionItem createUnselected() {

		// The TApplication instance must exist here, because the label is read from its resources.
		SelectionItem result = new SelectionItem();
		result.label = TApplication.getInstance().getString(R.string.not_selected);
		result.selectedId = -1L;

		return result;
	}
}
