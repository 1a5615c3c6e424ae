package com.skt.prod.tmessage.activities.settings.category;

import android.content.DialogInterface;

final class RefreshOnDismissListener implements DialogInterface.OnDismissListener 
{
	final TCategorySettingsActivity activity;
	
	@Override
	public final void onDismiss(DialogInterface dialog) 
	{
		// Refreshes the category list on every dismissal of the dialog.
		TCategorySettingsActivity.refreshCategoryList(this.activity);
	}
	
	RefreshOnDismissListener(TCategorySettingsActivity activity) 
	{
		this.activity = activity;
	}
}
