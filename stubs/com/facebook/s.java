// Stand-in for the Facebook Android SDK's entry class as the app names it (obfuscated "com.facebook.s");
// s.a(Context) stands for the SDK initialisation (FacebookSdk.sdkInitialize). The SDK cannot be had,
// so initialising does nothing.
package com.facebook;

import android.content.Context;

public final class s {
    private s() {
    }

    public static synchronized void a(Context context) {
    }
}
