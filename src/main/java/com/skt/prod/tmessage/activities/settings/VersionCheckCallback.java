/*
 * Runs the latest-version request for the version info screen and, once the parent's success
 * handling has run, redraws the version text and update button.
 */
package com.skt.prod.tmessage.activities.settings;

import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.configure.LastAppVersionRequest;

final class VersionCheckCallback extends LastAppVersionRequest {

    final TVersionInfoActivity activity;

    VersionCheckCallback(TVersionInfoActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onSuccess(ApiResult apiResult) {
        super.onSuccess(apiResult);
        activity.refreshVersionInfo();
    }
}
