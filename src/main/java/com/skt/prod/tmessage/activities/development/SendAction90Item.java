/*
 * Settings row that, when selected, hands PushMessageHandler a hand-built push JSON with TYPE 40
 * and ACTION 90, as if it had arrived.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SettingItem;
import com.skt.prod.tmessage.business.PushMessageHandler;

final class SendAction90Item extends SettingItem
{
	final TDevManagingListActivity activity;
	
	SendAction90Item(TDevManagingListActivity activity, CharSequence title)
	{
		super(null, title, null);
		this.activity = activity;
	}
	
	@Override
	public final void onSelected()
	{
		PushMessageHandler.getInstance();
		PushMessageHandler.handlePushJson("{DATA: {ACTION:90},TYPE:40}");
	}
}
