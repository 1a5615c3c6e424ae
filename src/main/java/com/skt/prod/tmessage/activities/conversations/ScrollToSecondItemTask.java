/*
 * Runnable that moves the fragment's list to position 1, the entry after the first, with no
 * animation; listView must be set when it runs.
 */
package com.skt.prod.tmessage.activities.conversations;

final class ScrollToSecondItemTask implements Runnable
{
	// Member variables ---------------------------------------------------------------------------

	final TBaseConversationsFragment fragment;

	// Constructors -------------------------------------------------------------------------------

	ScrollToSecondItemTask(TBaseConversationsFragment tBaseConversationsFragment){fragment = tBaseConversationsFragment;}

	// Public interface ---------------------------------------------------------------------------

	@Override
	public void run()
	{
		fragment.listView.setSelection(1);
	}
}
