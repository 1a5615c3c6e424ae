/*
 * Main-handler task that passes VolumeCheckThread's external-volume answer to that thread's
 * ScanCallback.
 */
package com.skt.prod.tmessage.activities.mediaselector;

final class VolumeCheckResult implements Runnable {
    final VolumeCheckThread checker;
    final boolean external;

    VolumeCheckResult(VolumeCheckThread checker, boolean external) {
        this.checker = checker;
        this.external = external;
    }

    @Override
    public final void run() {
        this.checker.callback.onScanFinished(this.external);
    }
}
