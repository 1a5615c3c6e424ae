/*
 * Opens TMainActivity from the warmup task's splash activity using an application-context intent.
 * It then replaces the transition with the main fade-in and splash fade-out animations.
 */
package com.skt.prod.tmessage.activities.begin;

import android.content.Intent;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.main.TMainActivity;
import com.skt.prod.tmessage.application.TApplication;

final class StartMainRunnable implements Runnable
{
    final SplashWarmupTask task;

    StartMainRunnable(SplashWarmupTask task_)
    {
        task = task_;
    }

    public final void run() {
        Intent intent = new Intent(TApplication.getInstance(), TMainActivity.class);
        task.activity.startActivity(intent);
        // Must follow startActivity, since the override applies to the transition just requested.
        task.activity.overridePendingTransition(R.anim.main_fade_in, R.anim.splash_fade_out);
    }
}
