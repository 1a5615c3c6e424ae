// Stand-in for Play services' InstanceID: getInstance(context) gives the instance,
// getToken(senderId, scope, extras) gets a token. The host has Play services: each
// registration gets a new token, made up here as the push service would issue one.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public final class InstanceID {
    private InstanceID() {
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public final String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return UUID.randomUUID().toString();
    }
}
