package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

/**
 * Developer menu row that opens TDevDebugActivity; all three texts go to ActionSettingItem
 * unchanged.
 */
final class OpenDebugItem extends ActionSettingItem
{
	final TDevManagingListActivity activity;
	
	OpenDebugItem(TDevManagingListActivity paramManagingListActivity, CharSequence paramCharSequence1, CharSequence paramCharSequence2, CharSequence paramCharSequence3)
	{
		super(paramCharSequence1, paramCharSequence2, paramCharSequence3);
		this.activity = paramManagingListActivity;
	}
	
	@Override
	public final void onSelected()
	{
		this.activity.openActivity(TDevDebugActivity.class);
	}
}
