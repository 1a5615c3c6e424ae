package com.skt.prod.tmessage.activities.settings.category;

import android.content.DialogInterface;

final class RefreshOnDismissListener implements DialogInterface.OnDismissListener 
{
	final TCategorySettingsActivity activity;
	
	@Override
	public final void onDismiss(DialogInterface dialog) 
	{
		// Releases the confirm dialog on every dismissal, so a later back press builds a new one.
		this.activity.confirmDialog = null;
	}
	
	RefreshOnDismissListener(TCategorySettingsActivity activity) 
	{
		this.activity = activity;
	}
}
