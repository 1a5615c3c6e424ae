/*
 * Cache-ready listener that reruns the fragment's allItemsSynced when the cache reports it is
 * ready.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.business.OnCacheReadyListener;

final class RefreshCallback implements OnCacheReadyListener {
    final TMessagesFragment fragment;

    RefreshCallback(TMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReady() {
        this.fragment.allItemsSynced();
    }
}
