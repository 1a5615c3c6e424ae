/*
 * Settings row that, when selected, hands PushMessageHandler a hand-built push JSON with TYPE 40
 * and ACTION 8, as if that push had just arrived.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SettingItem;
import com.skt.prod.tmessage.business.PushMessageHandler;

final class SendAction8Item extends SettingItem
{
	final TDevManagingListActivity activity;
	
	SendAction8Item(TDevManagingListActivity activity, CharSequence header, CharSequence title)
	{
		super(header, title, null);
		this.activity = activity;
	}
	
	@Override
	public final void onSelected()
	{
		PushMessageHandler.getInstance();
		PushMessageHandler.handlePushJson("{DATA: {ACTION:8},TYPE:40}");
	}
}
