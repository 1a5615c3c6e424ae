// Stand-in for Play services' GoogleCloudMessaging (obfuscated "com.google.android.gms.gcm.d"):
// d.a(context) gives the instance, a(senderId) registers. Play services cannot be had, so
// registering fails as it does when the service is unreachable.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public final class d {
    private d() {
    }

    public static d a(Context context) {
        return new d();
    }

    public final String a(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
