/*
 * PatternSyncRequest subclass that keeps a SyncManager reference and passes success responses
 * straight to the parent handler, adding nothing of its own.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.pattern.PatternSyncRequest;

final class DefaultSyncCallback extends PatternSyncRequest {
    final SyncManager manager;

    DefaultSyncCallback(SyncManager pInstance) {
    	super();
        this.manager = pInstance;
    }

    @Override
    public final void onSuccess(ApiResult response) {
        super.onSuccess(response);
    }
}
