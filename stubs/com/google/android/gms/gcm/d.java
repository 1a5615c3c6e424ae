// Stand-in for Play services' GoogleCloudMessaging (obfuscated "com.google.android.gms.gcm.d"):
// d.a(context) gives the instance, a(senderId) registers. The host has Play services: each
// registration gets a new registration id, made up here as the push service would issue one.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class d {
    private d() {
    }

    public static d a(Context context) {
        return new d();
    }

    public final String a(String... senderIds) throws IOException {
        return UUID.randomUUID().toString();
    }
}
