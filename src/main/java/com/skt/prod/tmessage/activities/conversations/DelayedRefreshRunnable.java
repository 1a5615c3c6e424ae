/*
 * Runnable that only calls the fragment's fadeOutTicker, so posting it to a handler fades the
 * ticker out when it runs.
 */
package com.skt.prod.tmessage.activities.conversations;

final class DelayedRefreshRunnable implements Runnable
{
	// Member variables ---------------------------------------------------------------------------

	final TBaseConversationsFragment fragment;


	// Constructors -------------------------------------------------------------------------------

	DelayedRefreshRunnable(TBaseConversationsFragment tBaseConversationsFragment){fragment = tBaseConversationsFragment;}


	// Overriden methods --------------------------------------------------------------------------

	@Override
	public void run()
	{
		fragment.fadeOutTicker();
	}
}
