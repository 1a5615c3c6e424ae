package com.skt.prod.tmessage.push.gcm;

import android.content.Intent;

public class InstanceIDListenerService extends com.google.android.gms.iid.InstanceIDListenerService {
    /**
     * Hands registration off to RegistrationIntentService rather than doing the work in this
     * callback.
     */
    @Override // com.google.android.gms.iid.InstanceIDListenerService
    public final void onTokenRefresh() {
        startService(new Intent(this, RegistrationIntentService.class));
    }
}
