/*
 * Receives whether the media scanner is working on the external volume.
 */
package com.skt.prod.tmessage.activities.mediaselector;

interface ScanCallback {
    void onScanFinished(boolean hasExternalMedia);
}
