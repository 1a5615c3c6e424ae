package com.skt.prod.comm.lib.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.skt.prod.tmessage.application.TApplication;

/**
 * Screen sizes of the device, in pixels.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getScreenWidth() {
        return TApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return TApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the system status bar, or 0 when the platform does not name it.
     */
    public static int getStatusBarHeight() {
        final Resources resources = TApplication.getInstance().getResources();
        final int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of list dividers: one density-independent pixel, at least one pixel.
     */
    public static int getDividerHeight() {
        return Math.max(1, Math.round(TApplication.getInstance().getResources().getDisplayMetrics().density));
    }

    /**
     * 1 in portrait, 0 in landscape.
     */
    public static int getOrientationFlag() {
        final int orientation = TApplication.getInstance().getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
    }
}
