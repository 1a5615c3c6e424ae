// Stand-in for the Facebook Android SDK's FacebookSdk: sdkInitialize(Context) initialises the SDK.
// The SDK cannot be had, so initialising does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
    }
}
