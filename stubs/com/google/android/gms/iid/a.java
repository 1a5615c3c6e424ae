// Stand-in for Play services' InstanceID (obfuscated "com.google.android.gms.iid.a"): c(context)
// gives the instance, a(senderId, scope, extras) is getToken. The host has Play services: each
// registration gets a new token, made up here as the push service would issue one.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public final class a {
    private a() {
    }

    public static a c(Context context) {
        return new a();
    }

    public final String a(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return UUID.randomUUID().toString();
    }
}
