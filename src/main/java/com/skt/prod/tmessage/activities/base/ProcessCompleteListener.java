package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.smishing.SmishingCallback;

/**
 * When the smishing callback closes, this hands control to access$3400.
 */
final class ProcessCompleteListener implements SmishingCallback {

    final TBaseMessagesFragment fragment;

    ProcessCompleteListener(TBaseMessagesFragment tBaseMessagesFragment) {
        this.fragment = tBaseMessagesFragment;
    }

    @Override
    public final void onClose() {
        TBaseMessagesFragment.access$3400(this.fragment);
    }
}
