/*
 * Handles user actions from the message detail view: attachment download, link taps and opening an
 * attachment. Downloads run in a DownloadMmsTask. mailto and tel links go straight to a system
 * view intent, and other non-blank links go through a smishing popup. The activity's pendingTask
 * field lets only one popup exist at a time, and PopupDismissCallback clears it again when the
 * popup closes.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.messages.Imageviewer.TMmsInThreadImageViewerActivity;
import com.skt.prod.tmessage.activities.messages.detail.DetailViewEventListener;
import com.skt.prod.tmessage.activities.messages.detail.MessageDetailView;
import com.skt.prod.tmessage.activities.smishing.SmishingPopupManager;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.model.MessageModel;
import com.skt.prod.tmessage.model.Attachment2;
import com.skt.prod.tmessage.model.ChatMessage;

final class MessageActionListener2 implements DetailViewEventListener {

	/**
	 * Shared with DownloadMmsTask and PopupDismissCallback, which reach the activity through this
	 * field.
	 */
	final TMessageDetailActivity activity;

	MessageActionListener2(TMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAttachmentClick(Attachment2 attachment) {

		(new DownloadMmsTask(this, attachment)).executeSerialOrParallel(false,
				(Object[]) null);
	}

	@Override
	public final boolean onLinkClick(String link, boolean showPopup) {
		// The link must be non-null, since startsWith is called on it before any blank check.
		if (link.startsWith("mailto") || link.startsWith("tel")) {

			boolean canOpen = false;

			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(link));
				// NEW_TASK is added to the view intent before it is started from the activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				canOpen = true;
			} catch (ActivityNotFoundException e) {
				AppToast.showToast(R.string.unsupported_intent,
						Toast.LENGTH_SHORT);
			}
			// Returns true only when an activity was found to handle the link. When none is found,
			// the catch shows unsupported_intent and false is returned.
			return canOpen;
		} else if (!TextValidator.isBlank(link)) {

			// While a popup is already pending, a further tap opens nothing but still returns
			// true, so the tap counts as handled.
			if (activity.pendingTask == null) {
				activity.pendingTask = new SmishingPopupManager();
				// The callback must be set before the popup is shown, because onClose is what
				// resets pendingTask to null.
				activity.pendingTask.callback = new PopupDismissCallback(this);
				activity.pendingTask.showSmishingPopup(activity, link,
						showPopup);
			}
			return true;
		}
		// Reached only for blank links that do not start with mailto or tel.
		return false;
	}

	@Override
	public final void onAttachmentAction(Attachment2 attachment,
			MessageDetailView presenter) {

		// Nothing happens when the detail view has no current message.
		MessageModel msg = (ChatMessage) presenter.getCurrentMessageModel();
		if (msg != null) {
			// viewer
			if (MimeTypes.isImageType(attachment.mimeType)) {
				ConversationCache conversation = ConversationCache.getInstance();
				// The thread's cached address is preferred. When it is blank, the message's own
				// address is used for the viewer instead.
				String address = conversation.resolveAddress(msg.threadId, false);
				if (TextValidator.isBlank(address))
					address = msg.address;
				TMmsInThreadImageViewerActivity.open(activity, msg.threadId,
						address, attachment.uri, false);
			} else {
				// Attachments that are not images are handed to the helper with their MIME type.
				MmsPartHelper.openAttachment(activity, attachment.uri,
						attachment.mimeType);
			}
		}
	}

}
