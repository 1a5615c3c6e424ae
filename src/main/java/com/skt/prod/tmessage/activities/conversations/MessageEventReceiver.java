/*
 * Maps message broadcasts onto the fragment. Conversation changes and suspicious numbers always
 * refresh it, while delivery changes refresh only categories that MessageCacheManager reports as
 * queued. Categorization start, completion and progress drive categoryHelper, and block-number
 * changes redraw adapter rows without reloading. Null intents and actions are ignored, as are
 * helper events while categoryHelper is null.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.skt.prod.tmessage.cache2.MessageCacheManager;

final class MessageEventReceiver extends BroadcastReceiver
{
	// Member variables ---------------------------------------------------------------------------

	final TBaseConversationsFragment fragment;


	// Constructors -------------------------------------------------------------------------------

	MessageEventReceiver(TBaseConversationsFragment tBaseConversationsFragment){fragment = tBaseConversationsFragment;}


	// Overriden methods --------------------------------------------------------------------------

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = null;

		if (intent == null)
		{
			return;
		}

		action = intent.getAction();

		if (action != null)
		{
			if ("CONVERSATION_CHANGED".equals(action))
			{
				fragment.refresh();
			}
			else if ("DELIVERY_INFO_CHANGE".equals(action))
			{
				if (MessageCacheManager.isQueuedType(fragment.categoryId))
				{
					fragment.refresh();
				}
			}
			else if ("SPAM_SUSPICIOUS_NUMBER".equals(action))
			{
				fragment.refresh();
			}
			else if ("MESSAGE_CATEGORIZE_START".equals(action))
			{
				if (fragment.categoryHelper != null)
				{
					fragment.categoryHelper.showMigration();
				}
			}
			else if ("MESSAGE_CATEGORIZE_COMPLETE".equals(action))
			{
				if (fragment.categoryHelper != null)
				{
					fragment.categoryHelper.showSummary();
				}
			}
			else if ("MIGRATION_COUNT".equals(action))
			{
				if (fragment.categoryHelper != null)
				{
					// The string extra under migration_count is passed to updateProgress with the
					// percent.
					String name = intent.getStringExtra("migration_count");
					int total = intent.getIntExtra("total", 1);
					int index = intent.getIntExtra("index", 0);

					// total defaults to 1 when absent. Index 3 of total 12 gives 3 × 100 / 12 =
					// 25, with integer division.
					long percent = index * 100 / total;

					fragment.categoryHelper.updateProgress((int) percent, name);
				}
			}
			else if ("BLOCK_NUMBER_CHANGE".equals(action))
			{
				if (fragment.adapter != null)
				{
					fragment.adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
