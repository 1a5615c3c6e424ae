// Stand-in for Play services' GoogleCloudMessaging: getInstance(context) gives the instance,
// register(senderId) registers. The host has Play services: each
// registration gets a new registration id, made up here as the push service would issue one.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public final class GoogleCloudMessaging {
    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public final String register(String... senderIds) throws IOException {
        return UUID.randomUUID().toString();
    }
}
