package com.skt.prod.tmessage.push.gcm;

public class InstanceIDListenerService extends com.google.android.gms.iid.InstanceIDListenerService {
    /**
     * Hands registration off to RegistrationIntentService through GcmRegistrationHelper, as the
     * GCM_RETRY alarm does, rather than doing the work in this callback.
     */
    @Override // com.google.android.gms.iid.InstanceIDListenerService
    public final void onTokenRefresh() {
        GcmRegistrationHelper.getInstance().checkPlayServicesAndRegister();
    }
}
