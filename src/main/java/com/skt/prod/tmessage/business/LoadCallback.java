/*
 * The contract LoadWorker uses to ask whether a request still matters and to deliver either a
 * drawable or a failure.
 */
package com.skt.prod.tmessage.business;

import android.graphics.drawable.Drawable;

public interface LoadCallback {
    boolean isRequestCurrent(LoadRequest request);
    void onLoaded(LoadRequest request, Drawable drawable);
    void showPlaceholder();
}
