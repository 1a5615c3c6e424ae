/*
 * Runnable that moves the fragment's list to position 0, its first entry, with no animation;
 * listView must be set when it runs.
 */
package com.skt.prod.tmessage.activities.conversations;

final class ScrollToTopTask implements Runnable
{
	// Member variables ---------------------------------------------------------------------------

	final TBaseConversationsFragment fragment;

	// Constructors -------------------------------------------------------------------------------

	ScrollToTopTask(TBaseConversationsFragment tBaseConversationsFragment){fragment = tBaseConversationsFragment;}

	// Public interface ---------------------------------------------------------------------------

	@Override
	public void run()
	{
		fragment.listView.setSelection(0);
	}
}
