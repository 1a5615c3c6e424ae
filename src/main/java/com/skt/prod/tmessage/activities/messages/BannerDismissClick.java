/*
 * Dismisses the new-message banner on tap: it cancels the pending updateRunnable, hides the banner
 * and reloads the first page of messages.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

final class BannerDismissClick implements View.OnClickListener {
    final TMessagesFragment fragment;

    BannerDismissClick(TMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Cancelling first keeps the delayed runnable from firing after the banner is already
        // gone.
        this.fragment.newMessagePopup.removeCallbacks(this.fragment.updateRunnable);
        this.fragment.newMessagePopup.setVisibility(View.GONE);
        this.fragment.loadFirstPage();
    }
}
