package com.skt.prod.tmessage.yorumplus.activities;

import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

/**
 * Puts a changed message into the list in place of the row with the same id and redraws it.
 */
final class MessageUpdateRunnable implements Runnable
{
	final YorumPlusMessageFragment fragment;
	final YorumPlusMessageModel model;

	MessageUpdateRunnable(YorumPlusMessageFragment fragment, YorumPlusMessageModel model)
	{
		this.fragment = fragment;
		this.model = model;
	}

	@Override
	public final void run()
	{
		YorumPlusMessageAdapter adapter = this.fragment.adapter7;
		if(adapter!=null)
		{
			for(int i = 0; i < adapter.messages.size(); i++)
			{
				if(((YorumPlusMessageModel) adapter.messages.get(i)).id == this.model.id)
				{
					adapter.messages.set(i, this.model);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
