/*
 * Delayed task posted by SmishingDelayedDismissListener. It reaches the activity through that
 * listener and calls dismissAll on the activity's smishingChecker.
 */
package com.skt.prod.tmessage.activities.development;

final class SmishingDismissRunnable implements Runnable
{
    final SmishingDelayedDismissListener parent;
    
    SmishingDismissRunnable(final SmishingDelayedDismissListener parent) {
        super();
        this.parent = parent;
    }
    
    public final void run() {
        this.parent.activity.smishingChecker.dismissAll();
    }
}
