package com.skt.prod.tmessage.yorumplus.activities;

import android.view.View;

import com.skt.prod.tmessage.yorumplus.database.message.MessageDao;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

/**
 * "Use" in the one-time event popup: the event is stored as used, its bubble is redrawn with the
 * used stamp, and the event page opens.
 */
final class OneTimeEventClickListener implements View.OnClickListener
{
	final YorumPlusMessageFragment fragment;
	final YorumPlusMessageModel model;

	OneTimeEventClickListener(YorumPlusMessageFragment fragment, YorumPlusMessageModel model)
	{
		this.fragment = fragment;
		this.model = model;
	}

	@Override
	public final void onClick(View view)
	{
		if(MessageDao.markOneTimeUsed(this.model.messageId) > 0)
		{
			this.model.eventMsgType = "onetime_used";
			this.fragment.postMessageUpdate(this.model);
		}
		this.fragment.showEventPage(this.model);
	}
}
