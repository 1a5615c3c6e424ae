package com.skt.prod.oma.mms.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.skt.prod.tmessage.application.TApplication;

/**
 * Background data restriction (Data Saver) of the device as it applies to this app.
 */
public final class NetworkMonitor {

    private static final NetworkMonitor instance = new NetworkMonitor();

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return instance;
    }

    private static int restrictStatus() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED;
        }
        final ConnectivityManager manager = (ConnectivityManager) TApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getRestrictBackgroundStatus()
                : ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED;
    }

    /**
     * True while the device restricts background data.
     */
    public boolean isRestricted() {
        return restrictStatus() != ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED;
    }

    /**
     * True when this app is exempt from the restriction.
     */
    public boolean isRestrictionLifted() {
        return restrictStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED;
    }
}
