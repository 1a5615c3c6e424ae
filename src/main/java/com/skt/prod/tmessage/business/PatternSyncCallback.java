/*
 * CommonInfoRequest subclass whose success handler replaces the parent's without calling it. It
 * hands the response body to ClientPolicy.applyReportStat and then starts a background-update
 * request.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.bgupdate.BgUpdateRequest;
import com.skt.prod.tmessage.configure.CommonInfoRequest;
import com.skt.prod.tmessage.network.api.ApiResult;

final class PatternSyncCallback extends CommonInfoRequest {
    final SyncManager manager;

    PatternSyncCallback(SyncManager pInstance) {
        super();
        this.manager = pInstance;
    }

    @Override
    public final void onSuccess(ApiResult response) {
        ClientPolicy.getInstance().applyReportStat(response.body);
        new BgUpdateRequest(false).executeSerialOrParallel(false, null);
    }
}
