/*
 * Click handler for the smishing test screen whose onClick does nothing; it only keeps the
 * activity reference.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

final class SmishingClearClickListener implements View.OnClickListener
{
    final TDevSmishingActivity activity;

    SmishingClearClickListener(TDevSmishingActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(final View view) {
    }
}
