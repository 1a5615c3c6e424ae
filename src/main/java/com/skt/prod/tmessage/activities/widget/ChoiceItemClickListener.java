package com.skt.prod.tmessage.activities.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selects the tapped row of a ConfirmDialog; in list mode the tap also confirms and closes it.
 */
final class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
	final ConfirmDialog dialog;

	ChoiceItemClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.setSelectedIndex(position);
		if (dialog.choiceMode == ConfirmDialog.LIST_MODE) {
			if (dialog.confirmListener != null) {
				dialog.confirmListener.onClick(dialog);
			}
			dialog.dismiss();
		}
	}
}
