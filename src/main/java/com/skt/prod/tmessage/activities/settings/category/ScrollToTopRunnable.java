/*
 * Runnable that collapses the settings activity's sliding panel, then smoothly scrolls the
 * background grid back to its first item.
 */
package com.skt.prod.tmessage.activities.settings.category;

import com.skt.prod.tmessage.activities.widget.PanelState;

final class ScrollToTopRunnable implements Runnable 
{

	final TCategorySettingsActivity activity;
		
	@Override
	public final void run() 
	{
		this.activity.slidingLayout.setPanelState(PanelState.COLLAPSED);
		this.activity.backgroundGrid.smoothScrollToPosition(0);
	}
	
	ScrollToTopRunnable(TCategorySettingsActivity activity) {
		
		this.activity = activity;
	}
}
