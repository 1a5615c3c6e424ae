/*
 * Keeps the image controller of the category 900 fragment in step with broadcasts. A conversation
 * change restarts it at once when that fragment is visible to the user; otherwise the change is
 * only recorded in pendingCollectUpdate. A contact update re-sorts the existing items.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConversationChangedReceiver extends BroadcastReceiver
{
	// Member variables ---------------------------------------------------------------------------

	final TBaseConversationsFragment fragment;


	// Constructors -------------------------------------------------------------------------------

	ConversationChangedReceiver(TBaseConversationsFragment tBaseConversationsFragment){fragment = tBaseConversationsFragment;}


	// Overriden methods --------------------------------------------------------------------------

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if ("CONVERSATION_CHANGED".equals(action))
		{
			if (fragment.categoryId == 900 && fragment.getUserVisibleHint())
			{
				fragment.imageController.restart(true);
				// Cleared here because the restart has just been done.
				fragment.pendingCollectUpdate = false;
			}
			else
			{
				fragment.pendingCollectUpdate = true;
			}
		}
		else if ("CONTACT_UPDATE".equals(action))
		{
			// Contact updates re-sort only for category 900, whether or not the fragment is
			// visible.
			if (fragment.categoryId == 900)
			{
				fragment.imageController.resortItems();
			}
		}
	}
}
