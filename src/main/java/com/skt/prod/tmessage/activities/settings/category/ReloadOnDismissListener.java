package com.skt.prod.tmessage.activities.settings.category;

import android.content.DialogInterface;

final class ReloadOnDismissListener implements DialogInterface.OnDismissListener 
{
	final TCategorySettingsActivity activity;
	
	@Override
	public final void onDismiss(DialogInterface dialog) 
	{
		// Reloads categories on every dismissal of the dialog, whatever closed it.
		TCategorySettingsActivity.reloadCategories(this.activity);
	}
	
	ReloadOnDismissListener(TCategorySettingsActivity activity) 
	{
		this.activity = activity;
	}
}
