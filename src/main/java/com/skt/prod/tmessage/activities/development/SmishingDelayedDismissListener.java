/*
 * On click, posts a SmishingDismissRunnable to the application's handler to run after 3000
 * milliseconds. That runnable dismisses everything held by the activity's smishingChecker.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

import com.skt.prod.tmessage.application.TApplication;

final class SmishingDelayedDismissListener implements View.OnClickListener
{
    final TDevSmishingActivity activity;
    
    SmishingDelayedDismissListener(final TDevSmishingActivity activity) {
        super();
        this.activity = activity;
    }
    
    public final void onClick(final View view) {
        TApplication.getInstance().getHandler().postDelayed(new SmishingDismissRunnable(this), 3000L);
    }
}
