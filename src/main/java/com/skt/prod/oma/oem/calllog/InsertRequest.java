package com.skt.prod.oma.oem.calllog;

import android.net.Uri;

/**
 * Immutable payload of a what=1 message, built on the caller's thread and read on the handler's
 * looper.
 */
final class InsertRequest {

    final CallLogManager manager;
    final Uri uri;
    final String address;
    final int messageBoxType;
    final String title;

    private InsertRequest(CallLogManager aManager, Uri aUri, String aAddress, int aMessageBoxType, String aTitle) {
        manager = aManager;
        uri = aUri;
        address = aAddress;
        messageBoxType = aMessageBoxType;
        title = aTitle;
    }

    /**
     * The byte argument is ignored and only selects this package-visible constructor.
     */
    InsertRequest(CallLogManager aManager, Uri aUri, String aAddress, int aMessageBoxType, String aTitle, byte b) {
        this(aManager, aUri, aAddress, aMessageBoxType, aTitle);
    }

}
