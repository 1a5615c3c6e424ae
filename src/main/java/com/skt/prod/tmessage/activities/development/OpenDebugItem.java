/*
 * Settings row on the developer list screen that opens TDevDebugActivity through the list
 * activity's openActivity helper when it is selected.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class OpenDebugItem extends ActionSettingItem
{
	final TDevManagingListActivity activity;
	
	OpenDebugItem(TDevManagingListActivity activity, CharSequence header, CharSequence title, CharSequence subtitle)
	{
		super(header, title, subtitle);
		this.activity = activity;
	}
	
	@Override
	public final void onSelected()
	{
		this.activity.openActivity(TDevDebugActivity.class);
	}
}
