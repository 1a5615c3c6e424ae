/*
 * Handles a tap on a list row. In selection mode it toggles whether that row's message is
 * selected; otherwise it passes the position to the fragment's onItemCountChanged.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.model.ChatMessage;

final class MessageItemClickListener implements AdapterView.OnItemClickListener {

	MessageItemClickListener(final TBaseMessagesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
        if (this.fragment.selectionMode) {
            // Positions outside 0 to getCount()-1 are ignored, so getItem is never called out of
            // range.
            if (this.fragment.messageAdapter != null && position < this.fragment.messageAdapter.getCount() && position >= 0) {
                ChatMessage chatMsg = (ChatMessage) this.fragment.messageAdapter.getItem(position);
                final boolean selected = this.fragment.messageAdapter.isSelected(chatMsg);
                // Toggling to false removes the message from selected and from every derived set,
                // not just from selected.
                this.fragment.messageAdapter.setSelected(chatMsg, !selected);
                this.fragment.messageAdapter.notifyDataSetChanged();
            }
        } else {
        	this.fragment.onItemCountChanged(position);
        }
	}

    final TBaseMessagesFragment fragment;
}
