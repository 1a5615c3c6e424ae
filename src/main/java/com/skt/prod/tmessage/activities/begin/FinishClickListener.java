/*
 * Click handler that finishes the TMigrationActivity it was constructed with.
 */
package com.skt.prod.tmessage.activities.begin;

import android.view.View;

final class FinishClickListener implements android.view.View.OnClickListener
{
    final TMigrationActivity activity;

    FinishClickListener(TMigrationActivity activity_)
    {
        super();
        activity = activity_;
    }

    public final void onClick(View view) {
        activity.finish();
	}
}
