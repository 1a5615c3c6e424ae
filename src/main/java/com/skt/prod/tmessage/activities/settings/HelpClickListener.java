package com.skt.prod.tmessage.activities.settings;

import android.view.View;

/**
 * Opens the help screen's extra page through THelpActivity.openExtraPage.
 */
final class HelpClickListener implements View.OnClickListener {

    final THelpActivity activity;

    HelpClickListener(THelpActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onClick(View v) {
        THelpActivity.openExtraPage(activity);
    }
}
