package com.skt.prod.tmessage.activities.begin;

import com.skt.prod.tmessage.business.AppPreferences;

/**
 * Finishes the splash activity only when both stored preferences are true.
 */
final class FinishWhenReadyRunnable implements Runnable
{
    final TBeginSplashActivity activity;

    FinishWhenReadyRunnable(TBeginSplashActivity activity_)
    {
        activity = activity_;
    }

    public final void run() {
		boolean finish = AppPreferences.getInstance().getBoolean(
				"preference_key_is_user_agreement", false);
		// A missing preference reads as false, so either one being absent leaves the activity
		// open.
		finish &= AppPreferences.getInstance().getBoolean("preference_key_is_migrate_category", false);
        if(finish) {
        	activity.finish();
        }
	}

}
