/*
 * Scan callback that either starts scanning and schedules a rescan when the external volume is
 * being scanned, or reloads media immediately when it is not.
 */
package com.skt.prod.tmessage.activities.mediaselector;

final class ImmediateScanCallback implements ScanCallback {
    final MediaSelectorBaseActivity activity;

    ImmediateScanCallback(MediaSelectorBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScanFinished(boolean hasExternalMedia) {
        if (hasExternalMedia) {
            this.activity.startScanningAndScheduleRescan();
        } else {
            this.activity.reloadMedia();
        }
    }
}
