/*
 * Callback for one smishing check. The result is true only when every url of the message has type
 * 2.
 */
package com.skt.prod.tmessage.business;

public interface UrlCheckListener {
    
    void onResult(boolean result);
    
}
