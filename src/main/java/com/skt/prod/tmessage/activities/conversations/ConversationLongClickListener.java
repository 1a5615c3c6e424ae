/*
 * Turns a long press on a conversation row into onMessageUpdated on the fragment's
 * activityListener, passing the row's ConversationItem. It consumes the event in every case except
 * a press on a header view. That includes a missing adapter, list or listener and an item that
 * cannot be read.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.model.ConversationItem;

final class ConversationLongClickListener implements AdapterView.OnItemLongClickListener
{
	// Member variables ---------------------------------------------------------------------------

	final TBaseConversationsFragment fragment;


	// Constructors -------------------------------------------------------------------------------

	ConversationLongClickListener(TBaseConversationsFragment tBaseConversationsFragment) {fragment = tBaseConversationsFragment;}


	// Public interface ---------------------------------------------------------------------------

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		ConversationItem item = null;

		if (fragment.adapter == null || fragment.listView == null || fragment.activityListener == null)
		{
			return true;
		}

		/**
		 * Long clicks are ignored while another category is the current one
		 */
		if (fragment.mainActivity != null)
		{
			if (fragment.mainActivity.getCurrentCategoryId() != fragment.categoryId)
			{
				return true;
			}
		}

		// The position includes the list's header views.
		if (position - fragment.listView.getHeaderViewsCount() < 0)
		{
			// Returning false here, the only such case, leaves a header press unconsumed.
			return false;
		}

		try
		{
			// Removes the header offset: with one header view, list position 3 reads adapter item
			// 2.
			item = (ConversationItem) fragment.adapter.getItem(position - fragment.listView.getHeaderViewsCount());
		}
		catch (Exception e)
		{
			// Any failure reading or casting the item is swallowed and the press is still
			// consumed.
			return true;
		}

		if (item == null)
		{
			return true;
		}

		fragment.activityListener.onMessageUpdated(item);

		return true;
	}
}
