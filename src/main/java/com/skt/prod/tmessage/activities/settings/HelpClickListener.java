/*
 * Holds only the help activity passed at construction; each click makes one call on it, with
 * nothing checked first.
 */
package com.skt.prod.tmessage.activities.settings;

import android.view.View;

/**
 * Sends a feedback mail through THelpActivity.sendFeedbackMail.
 */
final class HelpClickListener implements View.OnClickListener {

    final THelpActivity activity;

    HelpClickListener(THelpActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onClick(View v) {
        activity.sendFeedbackMail();
    }
}
