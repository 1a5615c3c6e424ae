package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.smishing.SmishingCallback;

/**
 * When the smishing callback closes, this clears the fragment's spamTask, so a later check can create a new one.
 */
final class ProcessCompleteListener implements SmishingCallback {

    final TBaseMessagesFragment fragment;

    ProcessCompleteListener(TBaseMessagesFragment tBaseMessagesFragment) {
        this.fragment = tBaseMessagesFragment;
    }

    @Override
    public final void onClose() {
        this.fragment.spamTask = null;
    }
}
