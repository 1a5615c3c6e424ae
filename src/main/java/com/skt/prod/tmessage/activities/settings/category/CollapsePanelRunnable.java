/*
 * Runnable that only collapses the settings activity's sliding panel; unlike ScrollToTopRunnable,
 * it leaves the background grid's scroll position alone.
 */
package com.skt.prod.tmessage.activities.settings.category;

import com.skt.prod.tmessage.activities.widget.PanelState;

final class CollapsePanelRunnable implements Runnable
{

	final TCategorySettingsActivity activity;
	
	@Override
	public final void run() 
	{
		this.activity.slidingLayout.setPanelState(PanelState.COLLAPSED);
	}
	
	CollapsePanelRunnable(TCategorySettingsActivity activity) 
	{
		this.activity = activity;
	}
}
