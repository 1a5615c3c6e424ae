/*
 * When its view is clicked, finishes the guide activity it was constructed with, closing that
 * screen.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;

final class GuideCloseClickListener implements android.view.View.OnClickListener {

    GuideCloseClickListener(DisableAppGuideActivity disableappguideactivity)
    {
        activity = disableappguideactivity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }

    final DisableAppGuideActivity activity;
}
