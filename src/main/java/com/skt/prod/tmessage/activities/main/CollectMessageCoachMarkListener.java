/*
 * Handles a tap on the collect-message coach mark. The overlay is hidden and emptied, and a
 * preference flag records it as seen. The activity then drops its coach-mark view and the drawer
 * is unlocked.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;
import android.view.ViewGroup;

import com.skt.prod.tmessage.business.AppPreferences;

final class CollectMessageCoachMarkListener implements View.OnClickListener
{
    // [BEGIN_FIELD_ATTRIBUTE]
    final TMainActivity activity;
    // [END_FIELD_ATTRIBUTE]

    // [BEGIN_CONSTRUCTOR_ATTRIBUTE]
    CollectMessageCoachMarkListener(final TMainActivity activity)
    {
        this.activity = activity;
    }
    // [END_CONSTRUCTOR_ATTRIBUTE]

    // [BEGIN_OVERRIDE_FUNC_ATTRIBUTE]
    @Override
    public final void onClick(View v)
    {
        // Removing the listener first makes the teardown run once, even if the overlay is tapped
        // again.
        v.setOnClickListener(null);

        final ViewGroup detailLayout = (ViewGroup) v;
        detailLayout.removeAllViews();
        detailLayout.setVisibility(View.GONE);

        AppPreferences.getInstance().set("preference_key_collect_message_coach_mark", true);

        TMainActivity.clearCoachMarkView(activity);

        TMainActivity.unlockDrawer(activity);
    }
    // [END_OVERRIDE_FUNC_ATTRIBUTE]
}
