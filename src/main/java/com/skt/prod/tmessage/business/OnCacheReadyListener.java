/*
 * Called on the handler's thread once the saved reports are in memory.
 */
package com.skt.prod.tmessage.business;

public interface OnCacheReadyListener {
   void onReady();
}
