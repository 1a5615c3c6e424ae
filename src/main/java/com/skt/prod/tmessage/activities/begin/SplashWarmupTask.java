/*
 * On a background thread, touches AppStateManager, checks for version changes and preloads the
 * blurred and plain background drawables from BackgroundCache. Once that finishes, it posts
 * StartMainRunnable on the application handler, which opens the main screen.
 */
package com.skt.prod.tmessage.activities.begin;

import android.os.Build;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppStateManager;
import com.skt.prod.tmessage.business.BackgroundCache;

final class SplashWarmupTask extends ConfigurableTask
{
    final TBeginSplashActivity activity;

    SplashWarmupTask(TBeginSplashActivity activity_)
    {
        super();
        activity = activity_;
    }

    protected final Object doInBackground(Object args[]) {
        AppStateManager.getInstance();
        AppStateManager.checkVersionChanges(0);
        BackgroundCache.getInstance().getBlurredDrawable(1000);
        BackgroundCache.getInstance().getDrawable(1000);
        return null;
    }

    protected final void onPostExecute(Object result) {

        super.onPostExecute((Void)result);
        // Older platforms get a longer delay before the main screen starts
        long delay = 0x12cL;
        // 0x12c is 300 ms for platforms below KitKat, and KitKat and later wait 20 ms.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            delay = 20L;
        TApplication.getInstance().getHandler().postDelayed(new StartMainRunnable(this), delay);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
