/*
 * A long press outside selection mode enters edit mode through onEditClicked, selects the pressed
 * message, cancels the pending touch and tells the footer which position was picked. The return
 * value tells the list whether the press was consumed. It is true in selection mode or when
 * unusedFlag is set, and false only when there is no adapter or the position is past its count.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.model.ChatMessage;

final class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {

	MessageItemLongClickListener(final TBaseMessagesFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (!this.fragment.selectionMode) {
        	if (this.fragment.unusedFlag) {
        		return true;
        	}
            if (this.fragment.messageAdapter != null && this.fragment.messageAdapter.getCount() > position) {
                this.fragment.onEditClicked();
                ChatMessage message = (ChatMessage) this.fragment.messageAdapter.getItem(position);
                this.fragment.messageAdapter.setSelected(message, true);

                /* cancel the touch still pending on the list */
                final long now = System.currentTimeMillis();
                // Any exception from dispatching the synthetic cancel event is swallowed, so the
                // footer update still runs.
                try {
                    parent.onTouchEvent(MotionEvent.obtain(
                            now,
                            now,
                            MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
                } catch (Exception exception) {
                }
                
                if (this.fragment.footerView != null) {
                	this.fragment.footerView.onItemSelected(position);
                }
            } else {
                return false;
            }
        }
        return true;
    }

	final TBaseMessagesFragment fragment;
}
