package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SettingItem;

/**
 * Developer menu row that opens the report debug log test screen when it is selected.
 */
final class OpenReportDebugLogItem extends SettingItem
{
	final TDevManagingListActivity activity;
	
	OpenReportDebugLogItem(TDevManagingListActivity paramManagingListActivity, CharSequence paramCharSequence)
	{
		// Only the middle text is used.
		super(null, paramCharSequence, null);
		this.activity = paramManagingListActivity;
	}
	
	@Override
	public final void onSelected()
	{
		this.activity.openActivity(TDevelopmentReportDebugLogTestActivity.class);
	}
}
