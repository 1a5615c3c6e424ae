/*
 * Holds one LayoutMetrics, chosen by the device orientation when the single instance is first
 * created.
 */
package com.skt.prod.oma.mms.layout;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.skt.prod.tmessage.application.TApplication;

/**
 * Layout manager
 */
public final class LayoutManager {

    private static String emptyText = "";
    public LayoutMetrics metrics;

	/**
	 * Constructor
	 */
	LayoutManager() {
	    // Portrait maps to type 11 and every other orientation to 10. If resources or
	    // configuration are missing, metrics stays null.
	    Resources res = TApplication.getInstance().getResources();
	    if (res != null
	            && res.getConfiguration() != null) {
	        // 10: landscape, 11: portrait
	        int layoutType;
            if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutType=11;
            } else {
                layoutType=10;
            }

            switch (layoutType) {
                case 10:
                    this.metrics = new OrientedLayoutMetrics(10);
                    break;

                default:
                    this.metrics = new OrientedLayoutMetrics(11);
                    break;
            }
	    }
	}

	
	/**
	 * <code>getInstance()</code> returns instance of LayoutManager.
	 * 
	 * @return Instance of LayoutManager
	 */
	public static LayoutManager getInstance() {
		// The instance is created when LayoutManagerHolder is first initialized, so orientation is
		// read once and later rotations do not change metrics.
		return LayoutManagerHolder.INSTANCE;
	}
}
