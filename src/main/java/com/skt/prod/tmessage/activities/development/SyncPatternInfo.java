/*
 * Mutable holder for one analysed pattern: the name and detail text the adapter shows, plus its
 * source model and SyncResultCode.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.database.model.SmsPatternDataModel;

final class SyncPatternInfo{
    final TDevelopmentSyncPatternInfoActivity activity;

    public SyncPatternInfo(TDevelopmentSyncPatternInfoActivity activity) {
        this.activity = activity;
    }

    String name;
    String detail;
    SmsPatternDataModel model;

    SyncResultCode resultCode;
}
