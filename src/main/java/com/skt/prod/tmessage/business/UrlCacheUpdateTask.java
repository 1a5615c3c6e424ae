/*
 * Posted by storeEntries to the app handler, so writes into SmishingChecker's cache happen on that
 * thread. Each entry is keyed by its text, and a later entry replaces an earlier one for the same
 * url.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.model.TypedText;

import java.util.ArrayList;

final class UrlCacheUpdateTask implements Runnable {
    
    final UrlCheckHandler handler;
    final ArrayList entries;
    
    UrlCacheUpdateTask(UrlCheckHandler handler, ArrayList entries) {
        this.handler = handler;
        this.entries = entries;
    }
    
    @Override
    public final void run() {
        
        for (TypedText entry : (ArrayList<TypedText>) entries) {
            handler.owner.cache.put(entry.text, entry);
        }        
        
    }
    
}
