package com.skt.prod.tmessage.activities.mediaselector;

final class RetryingScanCallback implements ScanCallback {
    final MediaSelectorBaseActivity activity;

    RetryingScanCallback(MediaSelectorBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScanFinished(boolean hasExternalMedia) {
        // While the external volume is being scanned, startScanningAndScheduleRescan runs; otherwise a reload happens
        // only when pendingRefresh is set.
        if (hasExternalMedia) {
            this.activity.startScanningAndScheduleRescan();
        } else if (this.activity.pendingRefresh) {
            this.activity.reloadMedia();
        }
    }
}
