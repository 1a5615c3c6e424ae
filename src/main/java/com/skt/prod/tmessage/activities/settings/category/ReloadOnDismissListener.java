package com.skt.prod.tmessage.activities.settings.category;

import android.content.DialogInterface;

final class ReloadOnDismissListener implements DialogInterface.OnDismissListener 
{
	final TCategorySettingsActivity activity;
	
	@Override
	public final void onDismiss(DialogInterface dialog) 
	{
		// Releases the delete dialog on every dismissal, whatever closed it, so a later tap builds a new one.
		this.activity.deleteDialog = null;
	}
	
	ReloadOnDismissListener(TCategorySettingsActivity activity) 
	{
		this.activity = activity;
	}
}
