/*
 * Receives the result of a URL check and passes it to QuickReplyDialog.showUrlCheckResult, along
 * with whether the dialog's message has attachments. It does this only when the checked item
 * equals the message the dialog currently holds.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import com.skt.prod.tmessage.business.UrlCheckListener;
import com.skt.prod.tmessage.model.ChatMessage;

final class QuickReplyListener2 implements UrlCheckListener
{
	final QuickReplyDialog dialog;

	QuickReplyListener2(QuickReplyDialog quickReplyDialog)
	{
		dialog = quickReplyDialog;
		// item starts null, and onResult ignores every result until something assigns the checked
		// message here.
		item = null;
	}

	ChatMessage item;

	@Override
	public final void onResult(boolean succeeded)
	{
		if ((item != null) && (dialog.message != null) && (item.equals(dialog.message)))
		{
			QuickReplyDialog.showUrlCheckResult(dialog, succeeded, dialog.message.getAttachmentCount() > 0);
		}
	}
}
