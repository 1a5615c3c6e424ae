/*
 * Looks up the record behind a tapped image-grid group and opens the matching screen. Before
 * running it shows the fragment's progress indicator. The background step fetches either a
 * reservation by addresses or the thread's latest message. Afterwards progress is dismissed and
 * either a new-message screen or the full conversation is opened.
 */
package com.skt.prod.tmessage.activities.conversations;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.imageviewer.items.ContactItem;
import com.skt.prod.tmessage.activities.messages.TMessagesActivity;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ConversationItem;

final class ImageLoadTask extends ConfigurableTask
{
	// Member variables ---------------------------------------------------------------------------

	final ImageViewerCallback owner;
	final ContactItem item;


	// Constructors -------------------------------------------------------------------------------

	ImageLoadTask(ImageViewerCallback imageViewerCallback, ContactItem contactItem)
	{
		super();
		owner = imageViewerCallback;
		item = contactItem;
	}


	// Override methods ---------------------------------------------------------------------------

	@Override protected Object doInBackground(Object[] params)
	{
		ConversationItem model = null;

		// A negative threadId is looked up by the item's addresses instead of by thread.
		if (item.threadId < 0)
		{
			model = MessageDao.getReservationByAddress(item.addresses);
		}
		else
		{
			model = MessageDao.getLatestMessageInThread(item.threadId);
		}

		return model;
	}

	@Override protected void onPostExecute(Object result)
	{
		ConversationItem model = (ConversationItem) result;
		owner.fragment.dismissProgress();

		if (model != null)
		{
			// Only a model with recipientCountFlag 2 and state 1 opens NewMessageActivity with its
			// address and rowId. Anything else, including a null result, launches the full
			// conversation with identical arguments.
			if (model.recipientCountFlag == 2 && model.state == 1)
			{
				NewMessageActivity.startWithAddress(owner.fragment.mainActivity, model.address, model.rowId);
			}
			else
			{
				TMessagesActivity.launchConversationFull(owner.fragment.getActivity(), item.threadId, item.addresses, 1000, 1, -1L, true);
			}
		}
		else
		{
			TMessagesActivity.launchConversationFull(owner.fragment.getActivity(), item.threadId, item.addresses, 1000, 1, -1L, true);
		}
	}

	@Override protected void onPreExecute()
	{
		// Paired with dismissProgress at the start of onPostExecute.
		owner.fragment.showProgress("");
	}
}
