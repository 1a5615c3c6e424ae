/*
 * Reacts to a text size change by redrawing the fragment's list rows through notifyDataSetChanged,
 * when an adapter exists, and then calling applyTheme.
 */
package com.skt.prod.tmessage.activities.conversations;

import com.skt.prod.tmessage.business.theme.TextSizeListener;

final class ThemeChangeListener implements TextSizeListener
{
	// Member variables ---------------------------------------------------------------------------

	final TBaseConversationsFragment fragment;


	// Constructors -------------------------------------------------------------------------------

	ThemeChangeListener(TBaseConversationsFragment tBaseConversationsFragment){fragment = tBaseConversationsFragment;}


	// Public interface ---------------------------------------------------------------------------

	@Override
	public void onTextSizeChanged()
	{
		if (fragment.adapter != null)
		{
			fragment.adapter.notifyDataSetChanged();
		}

		// applyTheme runs even when there is no adapter.
		fragment.applyTheme();
	}
}
