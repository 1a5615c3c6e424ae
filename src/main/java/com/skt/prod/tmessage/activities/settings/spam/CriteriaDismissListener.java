/*
 * Clears the spam-number screen's dialog reference on dismissal, so the next tap on the criteria
 * row builds a new dialog rather than adding options to the old one.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import android.content.DialogInterface;

final class CriteriaDismissListener implements DialogInterface.OnDismissListener {
    final TSpamNumberActivity activity;

    CriteriaDismissListener(TSpamNumberActivity a) {
        activity = a;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.criteriaDialog = null;
    }
}
