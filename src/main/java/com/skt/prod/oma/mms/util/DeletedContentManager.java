package com.skt.prod.oma.mms.util;

import android.net.Uri;

import com.skt.prod.tmessage.application.TApplication;

/**
 * Passes on deletions of message content made outside the app, so that observers of the
 * message store reload.
 */
public final class DeletedContentManager {

    private static final DeletedContentManager instance = new DeletedContentManager();

    private DeletedContentManager() {
    }

    public static DeletedContentManager getInstance() {
        return instance;
    }

    public void onContentsDeleted(final Uri uri) {
        if (uri != null) {
            TApplication.getInstance().getContentResolver().notifyChange(uri, null);
        }
    }
}
