/*
 * Callback with one no-argument method signalling that work has finished.
 */
package com.skt.prod.tmessage.business.messagecreator;

public interface OnFinishListener {
    void onFinished();
}
