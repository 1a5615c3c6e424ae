package com.skt.prod.oma;

import android.os.Bundle;

/**
 * The phone's service state carried by a SERVICE_STATE broadcast. state is one of
 * android.telephony.ServiceState's STATE_* values (0 in service).
 */
public final class ServiceState {

    public int state = android.telephony.ServiceState.STATE_OUT_OF_SERVICE;

    private ServiceState() {
    }

    public static ServiceState newFromBundle(final Bundle bundle) {
        final ServiceState serviceState = new ServiceState();
        if (bundle != null) {
            serviceState.state = android.telephony.ServiceState.newFromBundle(bundle).getState();
        }
        return serviceState;
    }
}
