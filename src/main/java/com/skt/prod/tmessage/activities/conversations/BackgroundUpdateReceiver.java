/*
 * Forwards a BACKGROUND_UPDATED broadcast to the owning conversations fragment so that it reloads
 * its background. Every other action is ignored.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BackgroundUpdateReceiver extends BroadcastReceiver
{
	// Member variables ---------------------------------------------------------------------------

	final TBaseConversationsFragment fragment;


	// Constructors -------------------------------------------------------------------------------

	BackgroundUpdateReceiver(TBaseConversationsFragment tBaseConversationsFragment){fragment = tBaseConversationsFragment;}


	// Overriden methods --------------------------------------------------------------------------

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// The literal is on the left, so a null action from getAction compares false instead of
		// throwing.
		if ("BACKGROUND_UPDATED".equals(action))
		{
			fragment.reloadBackground();
		}
	}
}
