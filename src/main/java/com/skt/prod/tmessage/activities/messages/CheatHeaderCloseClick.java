/*
 * Throttled click listener for the close action of the fragment's cheat header.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledClickListener;

/**
 * Extending ThrottledClickListener means only onThrottledClick runs the action, not raw taps.
 */
final class CheatHeaderCloseClick extends ThrottledClickListener {
    final TMessagesFragment fragment;

    CheatHeaderCloseClick(TMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onThrottledClick(View actionView) {
        // Deletes the whole message thread, then hides the cheatHeader view.
        this.fragment.deleteMessageThread();
        // The header is hidden right after deleteMessageThread returns.
        this.fragment.cheatHeader.setVisibility(View.GONE);
    }
}
