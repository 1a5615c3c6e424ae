/*
 * Closes a coach-mark overlay when the overlay itself is tapped. The two animations it played are
 * stopped, the overlay is emptied and hidden, and the main activity's tab-strip work is posted. A
 * preference flag then records the coach mark as seen, and the navigation drawer is unlocked
 * again.
 */
package com.skt.prod.tmessage.activities.main;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.skt.prod.tmessage.business.AppPreferences;

final class CoachMarkClickListener implements View.OnClickListener
{
    // [BEGIN_FIELD_ATTRIBUTE]
    final AnimationDrawable firstAnimation;
    final AnimationDrawable secondAnimation;
    final TMainActivity activity;
    // [END_FIELD_ATTRIBUTE]

    // [BEGIN_CONSTRUCTOR_ATTRIBUTE]
    CoachMarkClickListener(final TMainActivity activity, final AnimationDrawable firstAnimation, final AnimationDrawable secondAnimation)
    {
        this.activity = activity;
        this.firstAnimation = firstAnimation;
        this.secondAnimation = secondAnimation;
    }
    // [END_CONSTRUCTOR_ATTRIBUTE]

    // [BEGIN_OVERRIDE_FUNC_ATTRIBUTE]
    @Override
    public final void onClick(View v)
    {
        // Both animations are stopped before their views are removed below, so they do not keep
        // running on detached views.
        firstAnimation.stop();
        secondAnimation.stop();

        // Detaching the listener first means a second tap during teardown does nothing.
        v.setOnClickListener(null);

        final ViewGroup detailLayout = (ViewGroup) v;
        detailLayout.removeAllViews();
        detailLayout.setVisibility(View.GONE);

        TMainActivity.postTabStripRunnable(activity);

        AppPreferences.getInstance().set("preference_key_coach_mark", true);

        TMainActivity.unlockDrawer(activity);
    }
    // [END_OVERRIDE_FUNC_ATTRIBUTE]
}
