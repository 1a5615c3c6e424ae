/*
 * Opens the conversation of the message shown in the lock view when its frame is tapped;
 * openConversation also finishes the activity.
 */
package com.skt.prod.tmessage.activities.quickreplyaot;

import android.view.View;

import com.skt.prod.tmessage.model.ChatMessage;

final class OpenMessageClickListener implements View.OnClickListener
{
	final LockViewActivity activity;
	final ChatMessage						message;

	OpenMessageClickListener(final LockViewActivity activity, final ChatMessage message)
	{
		this.activity	= activity;
		this.message	= message;
	}

	@Override
	public final void onClick(final View view)
	{
		LockViewActivity.openConversation(activity, message);
	}
}
