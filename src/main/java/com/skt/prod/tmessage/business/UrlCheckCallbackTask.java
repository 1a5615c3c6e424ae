/*
 * Delivers one check's final answer to its listener. UrlCheckHandler posts it to the app handler,
 * so listeners run there rather than on the url worker thread.
 */
package com.skt.prod.tmessage.business;

final class UrlCheckCallbackTask implements Runnable {
    
    final UrlCheckHandler handler;
    final UrlCheckListener listener;
    final boolean result;
    
    UrlCheckCallbackTask(UrlCheckHandler handler, UrlCheckListener listener, boolean result) {
        this.handler = handler;
        this.listener = listener;
        this.result = result;
    }
    
    @Override
    public final void run() {
        
        listener.onResult(result);
        
    }
    
}
