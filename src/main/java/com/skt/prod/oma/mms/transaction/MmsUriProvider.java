/*
 * Declares a Uri lookup and a date-based download check, both throwing MmsException.
 */
package com.skt.prod.oma.mms.transaction;

import android.net.Uri;

import com.skt.prod.oma.mms.exception.MmsException;

public interface MmsUriProvider {
    Uri getUri() throws MmsException;
    boolean canDownload(long applyDate) throws MmsException;
}
