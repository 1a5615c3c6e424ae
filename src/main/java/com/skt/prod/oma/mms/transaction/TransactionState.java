package com.skt.prod.oma.mms.transaction;

import android.net.Uri;

/**
 * Outcome of a transaction: state 0 while it runs, 1 when it succeeded, 2 when it failed, and
 * the message Uri it ended with.
 */
public final class TransactionState {

    private int state;
    private Uri contentUri;

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(final int state) {
        this.state = state;
    }

    public synchronized Uri getContentUri() {
        return contentUri;
    }

    public synchronized void setContentUri(final Uri uri) {
        this.contentUri = uri;
    }
}
