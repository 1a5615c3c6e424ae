/*
 * Settings row that, when selected, hands PushMessageHandler a hand-built push JSON with TYPE 40
 * and ACTION 91, as if it had arrived.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SettingItem;
import com.skt.prod.tmessage.business.PushMessageHandler;

final class SendAction91Item extends SettingItem
{
	final TDevManagingListActivity activity;
	
	SendAction91Item(TDevManagingListActivity activity, CharSequence title)
	{
		super(null, title, null);
		this.activity = activity;
	}
	
	@Override
	public final void onSelected()
	{
		PushMessageHandler.getInstance();
		PushMessageHandler.handlePushJson("{DATA: {ACTION:91},TYPE:40}");
	}
}
