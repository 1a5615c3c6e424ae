/*
 * Immutable bundle of queueInsert's arguments, carried as the obj of a code 1 message to
 * MessageCallLogHandler.addToCallLog.
 */
package com.skt.prod.oma.oem.calllog;

import android.net.Uri;

final class InsertRequest {

    final CallLogManager manager;
    final Uri uri;
    final String address;
    final int messageBoxType;
    final String title;

    InsertRequest(CallLogManager aManager, Uri aUri, String aAddress, int aMessageBoxType, String aTitle) {
        manager = aManager;
        uri = aUri;
        address = aAddress;
        messageBoxType = aMessageBoxType;
        title = aTitle;
    }

}
