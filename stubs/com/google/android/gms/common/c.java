// Stand-in for Play services' GooglePlayServicesUtil (obfuscated "com.google.android.gms.common.c"):
// a(context) = isGooglePlayServicesAvailable (0 success, 1 missing, 3 disabled), b(code) =
// isUserRecoverableError.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class c {
    private c() {
    }

    public static int a(Context context) {
        try {
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.google.android.gms", 0);
            return info.enabled ? 0 : 3;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    public static boolean b(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }
}
