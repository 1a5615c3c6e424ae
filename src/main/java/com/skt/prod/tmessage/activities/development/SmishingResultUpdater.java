/*
 * Runnable that fills urlResultView from the smishing_test_url_result format string. It uses the
 * activity's pendingNumber and pendingMessage, so it shows whatever both lookup callbacks last
 * stored.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.R;

final class SmishingResultUpdater implements Runnable
{
    final TDevSmishingActivity activity;
    
    SmishingResultUpdater(final TDevSmishingActivity activity) {
        super();
        this.activity = activity;
    }
    
    public final void run() {
        this.activity.urlResultView.setText(String.format(this.activity.getString(R.string.smishing_test_url_result), this.activity.pendingNumber, this.activity.pendingMessage));
    }
}
