/*
 * Callback pair the action tasks invoke: onStart before the work, onFinish once the result is
 * handled.
 */
package com.skt.prod.tmessage.yorumplus.action;

public interface TaskListener {
    public void onStart();
    public void onFinish();
}
