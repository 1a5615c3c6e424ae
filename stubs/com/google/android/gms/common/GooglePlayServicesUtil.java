// Stand-in for Play services' GooglePlayServicesUtil: isGooglePlayServicesAvailable(context) (0 success,
// 1 missing, 3 disabled) and isUserRecoverableError(code). The host is a phone that has Play services,
// so they are available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }
}
