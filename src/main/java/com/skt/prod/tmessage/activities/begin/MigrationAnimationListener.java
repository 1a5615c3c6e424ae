/*
 * When the animation ends, posts message 0 to the migration activity's handler after 3000 ms.
 * MigrationHandlerCallback answers it. Start and repeat events are ignored.
 */
package com.skt.prod.tmessage.activities.begin;

import android.view.animation.Animation;

final class MigrationAnimationListener implements android.view.animation.Animation.AnimationListener
{
    final TMigrationActivity activity;

    MigrationAnimationListener(TMigrationActivity activity_)
    {
        super();
        activity = activity_;
    }

    public final void onAnimationStart(Animation animation) {
	}

    public final void onAnimationEnd(Animation animation) {
            activity.handler.sendEmptyMessageDelayed(0, 3000L);
	}

    public final void onAnimationRepeat(Animation animation) {
	}
}
