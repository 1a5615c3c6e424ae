/*
 * Settings row, with no header or subtitle, that opens the debug log report test activity through
 * the list activity when it is selected.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SettingItem;

final class OpenReportDebugLogItem extends SettingItem
{
	final TDevManagingListActivity activity;
	
	OpenReportDebugLogItem(TDevManagingListActivity activity, CharSequence title)
	{
		super(null, title, null);
		this.activity = activity;
	}
	
	@Override
	public final void onSelected()
	{
		this.activity.openActivity(TDevelopmentReportDebugLogTestActivity.class);
	}
}
