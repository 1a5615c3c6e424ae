// Stand-in for Play services' GooglePlayServicesUtil (obfuscated "com.google.android.gms.common.c"):
// a(context) = isGooglePlayServicesAvailable (0 success, 1 missing, 3 disabled), b(code) =
// isUserRecoverableError. The host is a phone that has Play services, so they are available.
package com.google.android.gms.common;

import android.content.Context;

public final class c {
    private c() {
    }

    public static int a(Context context) {
        return 0;
    }

    public static boolean b(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }
}
