package com.skt.prod.tmessage.activities.begin;

import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.request.membership.DestroyUser;

/**
 * DestroyUser request tied to the splash activity. It routes its result through handleResult,
 * which runs the base handling, requests an auth key, dismisses the progress dialog, clears the
 * migrating state and then moves to the next step.
 */
final class SplashLoadTask extends DestroyUser
{
    final TBeginSplashActivity activity;

    SplashLoadTask(TBeginSplashActivity activity_, int sdkInt)
    {
        super(sdkInt);
        activity = activity_;
    }

    public final void onPostExecute(Object result) {
        // The task result is cast to ApiResult before handling.
        handleResult((ApiResult)result);
    }

    public final void handleResult(ApiResult apiResult) {
        super.handleResult(apiResult);
        DestroyUser.requestAuthKey();
        activity.dismissProgressDialog();
        TBeginSplashActivity.clearMigrating(activity);
        activity.proceedNextStep();
    }
}
