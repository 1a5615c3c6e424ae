/*
 * Runnable that hides the fragment's new-message banner popup by setting it to GONE and changes
 * nothing else.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

final class ClearBannerRunnable implements Runnable {
    final TMessagesFragment fragment;

    ClearBannerRunnable(TMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.newMessagePopup.setVisibility(View.GONE);
    }
}
