/*
 * Selects a list of items in a MessageListAdapter as one batch under the adapter's batchLock, with
 * batchUpdating set so adapter notifications and reselectMessages are skipped. Between up to three
 * selectMessages attempts it posts a LatchedListUpdater to the application handler and waits on a
 * latch handed to it. A PostUpdateRunnable is posted before batchUpdating is cleared.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.application.TApplication;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public final class SelectionBatchRunnable implements Runnable
{
	final MessageListAdapter adapter;
	final ArrayList messages;
	final Runnable onFinished;
	
	public SelectionBatchRunnable(MessageListAdapter adapter, ArrayList messages, Runnable onFinished)
	{
		this.adapter = adapter;
		this.messages = messages;
		this.onFinished = onFinished;
	}
	
	@Override
	public final void run()
	{
		synchronized (adapter.batchLock)
		{
			//Suppress notifications during the batch
			adapter.batchUpdating = true;

			// Only counts are compared. With 50 items and 48 of the messages present, 48 != 50, so
			// another attempt follows; after the third attempt the loop ends anyway.
			for (int i=0; i<3; i++)
			{	
				adapter.selectMessages(messages);

				//Stop once every item is selected
				if (adapter.items.size() == adapter.selectedMessages.size())
				{
					break;
				}

				//Wait for the posted update to run before retrying
				CountDownLatch latch = new CountDownLatch(1);

				TApplication.getInstance().getHandler().post(new LatchedListUpdater(this, latch));
				try
				{
					// Blocks this thread with no timeout; an interrupt is swallowed and the next
					// attempt starts.
					latch.await();
				}
				catch (InterruptedException e)
				{

				}
			}

			TApplication.getInstance().getHandler().post(new PostUpdateRunnable(this));

			adapter.batchUpdating = false;
		}
	}
}
