/*
 * Closes the category settings screen by calling finish directly, without going through the apply
 * or save tasks.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.view.View;

final class CloseClickListener implements View.OnClickListener 
{
	final TCategorySettingsActivity activity;
	
	@Override
	public final void onClick(View v) 
	{
		this.activity.finish();
	}
	
	CloseClickListener(TCategorySettingsActivity activity) 
	{
		this.activity = activity;
	}
}
