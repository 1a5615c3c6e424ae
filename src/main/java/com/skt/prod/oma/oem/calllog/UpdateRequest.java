/*
 * Carries the old and new message URIs in a code 3 message, which the handler passes on to the
 * vendor writer.
 */
package com.skt.prod.oma.oem.calllog;

import android.net.Uri;

final class UpdateRequest {

    final CallLogManager manager;
    final Uri oldUri;
    final Uri newUri;

    UpdateRequest(CallLogManager aManager, Uri aOldUri, Uri aNewUri) {
        manager = aManager;
        oldUri = aOldUri;
        newUri = aNewUri;
    }

}
