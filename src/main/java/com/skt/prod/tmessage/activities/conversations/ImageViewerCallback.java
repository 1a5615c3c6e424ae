/*
 * Handles taps in the fragment's image grid, where each group is a ContactItem taken from
 * imageController. A child tap opens the in-thread image viewer at that image's Uri. A group tap
 * opens the conversation; when DeviceProfile.isSpecialCase() is true it goes through ImageLoadTask
 * first, so the looked-up record decides the screen.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.net.Uri;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.tmessage.activities.imageviewer.OnImageCellClickListener;
import com.skt.prod.tmessage.activities.imageviewer.items.ContactItem;
import com.skt.prod.tmessage.activities.messages.Imageviewer.TMmsInThreadImageViewerActivity;
import com.skt.prod.tmessage.activities.messages.TMessagesActivity;

final class ImageViewerCallback implements OnImageCellClickListener
{
	// Member variables ---------------------------------------------------------------------------

	final TBaseConversationsFragment fragment;


	// Constructors -------------------------------------------------------------------------------

	ImageViewerCallback(TBaseConversationsFragment tBaseConversationsFragment){fragment = tBaseConversationsFragment;}


	// Public interface ---------------------------------------------------------------------------

	@Override
	public void onChildClick(int groupPosition, int childPosition)
	{
		// Nothing opens while the fragment is detached, and a missing item or Uri is ignored.
		if (fragment.getActivity() == null)
		{
			return;
		}

		ContactItem item = (ContactItem) fragment.imageController.getItem(groupPosition);

		if (item != null)
		{
			Uri uri = item.getItemUri(childPosition);

			if (uri != null)
			{
				TMmsInThreadImageViewerActivity.open(fragment.getActivity(), item.threadId, item.addresses, uri, false, true);
			}
		}
	}

	@Override
	public void onGroupClick(int position)
	{
		if (!fragment.isActivityAlive())
		{
			return;
		}

		ContactItem item = (ContactItem) fragment.imageController.getItem(position);
		if (item != null)
		{
			if (DeviceProfile.isSpecialCase())
			{
				// The task shows progress, does the lookup, then picks between NewMessageActivity
				// and the conversation.
				new ImageLoadTask(ImageViewerCallback.this, item).executeSerialOrParallel(false, null);
			}
			else
			{
				// Same launch that ImageLoadTask uses as its fallback.
				TMessagesActivity.launchConversationFull(fragment.getActivity(), item.threadId, item.addresses, 1000, 1, -1L, true);
			}
		}
	}
}
