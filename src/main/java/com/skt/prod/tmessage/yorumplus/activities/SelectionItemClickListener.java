/*
 * Item-click handler that, only while the fragment is in selection mode, flips the selected state
 * of the tapped row's model and redraws the list.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

final class SelectionItemClickListener implements AdapterView.OnItemClickListener {

	final YorumPlusMessageFragment fragment;

	SelectionItemClickListener(final YorumPlusMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		if (this.fragment.inSelectionMode) {
			if (this.fragment.adapter7 != null) {
				final YorumPlusMessageModel model = (YorumPlusMessageModel) this.fragment.adapter7.getItem(position);
				boolean selected = this.fragment.adapter7.isSelected(model);
				// Selection is keyed by the model at that position, so tapping a selected row
				// deselects it and tapping an unselected one selects it.
				this.fragment.adapter7.setSelected(model, !selected);
				this.fragment.adapter7.notifyDataSetChanged();
			}
		}
	}
}
