/*
 * Long-press handler that enters selection mode, selects the pressed row, cancels the current
 * touch gesture on the list and then scrolls to the row.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

final class SelectionLongClickListener implements AdapterView.OnItemLongClickListener {

	final YorumPlusMessageFragment fragment;

	SelectionLongClickListener(final YorumPlusMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id) {
		// Once already in selection mode, the press is just consumed by returning true.
		if (!this.fragment.inSelectionMode) {
			// A missing adapter, or a position at or past the item count, returns false, so the
			// long press is not consumed.
			if (this.fragment.adapter7 == null || this.fragment.adapter7.getCount() <= position) {
				return false;
			}
			this.fragment.setSelectionMode(true);
			final YorumPlusMessageModel model = (YorumPlusMessageModel) this.fragment.adapter7.getItem(position);
			this.fragment.adapter7.setSelected(model, true);
			final long downTime = System.currentTimeMillis();
			// Send a cancel event to end the current touch gesture
			try {
				// Any exception from dispatching this synthetic event is swallowed.
				parent.onTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0));
			} catch (Exception e) {
			}

			if (this.fragment.messageListView != null) {
				this.fragment.messageListView.scrollToPositionOnLayout(position);
			}
		}
		return true;
	}
}
