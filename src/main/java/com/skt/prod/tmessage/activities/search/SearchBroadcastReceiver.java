/*
 * Reruns the owning search activity's search on every broadcast this receiver gets; onReceive
 * reads neither the action nor the extras of the intent.
 */
package com.skt.prod.tmessage.activities.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Searches again on "CONVERSATION_CHANGED", reloading the searched data first.
 */
final class SearchBroadcastReceiver extends BroadcastReceiver {
    final TSearchMainActivity activity;

    SearchBroadcastReceiver(TSearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Both flags are fixed, so every broadcast triggers the same kind of refresh.
        this.activity.refreshSearch(false, true);
    }
}
