/*
 * Starts the random-unread observer run through ObserverRegistry, then updates the test activity's
 * buttons.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

import com.skt.prod.tmessage.activities.development.observer.ObserverRegistry;

final class StartUnreadClickListener implements View.OnClickListener {
    final TDevelopmentRandomUnreadTestActivity activity;

    StartUnreadClickListener(TDevelopmentRandomUnreadTestActivity tDevelopmentRandomUnreadTestActivity) {
        this.activity = tDevelopmentRandomUnreadTestActivity;
    }

    @Override
    public final void onClick(View view) {
        ObserverRegistry.getInstance();
        ObserverRegistry.start();
        // The buttons are updated only after start returns, so they reflect the new run state.
        this.activity.updateButtonStates();
    }
}
