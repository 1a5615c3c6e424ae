/*
 * Stops the random-unread run. It marks the registry stopped, shuts its executor down at once and
 * drops it, clears the registry, then updates the activity's buttons.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

import com.skt.prod.tmessage.activities.development.observer.ObserverRegistry;

final class StopUnreadClickListener implements View.OnClickListener {
    final TDevelopmentRandomUnreadTestActivity activity;

    StopUnreadClickListener(TDevelopmentRandomUnreadTestActivity tDevelopmentRandomUnreadTestActivity) {
        this.activity = tDevelopmentRandomUnreadTestActivity;
    }

    @Override
    public final void onClick(View view) {
        ObserverRegistry registry = ObserverRegistry.getInstance();
        registry.stopped = true;
        // The null check lets a repeat stop tap, or a stop before any start, skip the shutdown.
        // Setting the field to null keeps later taps from shutting the executor down again.
        if (registry.executor != null) {
            registry.executor.shutdownNow();
            registry.executor = null;
        }
        registry.clear();
        this.activity.updateButtonStates();
    }
}
