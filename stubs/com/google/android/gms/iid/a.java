// Stand-in for Play services' InstanceID (obfuscated "com.google.android.gms.iid.a"): c(context)
// gives the instance, a(senderId, scope, extras) is getToken. Play services cannot be had, so
// getting a token fails as it does when the service is unreachable.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public final class a {
    private a() {
    }

    public static a c(Context context) {
        return new a();
    }

    public final String a(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
