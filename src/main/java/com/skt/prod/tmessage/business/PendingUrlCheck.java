/*
 * Tracks one caller's request. Every url starts at state 0, which UrlCheckHandler reads as not yet
 * answered, and the request is finished once no url holds 0. Duplicate urls collapse into a single
 * key.
 */
package com.skt.prod.tmessage.business;

import java.util.ArrayList;
import java.util.HashMap;

final class PendingUrlCheck {
    
    final SmishingChecker owner;
    final HashMap urlStates;
    final UrlCheckListener listener;
    
    PendingUrlCheck(SmishingChecker owner, ArrayList urls, UrlCheckListener listener) {
        this.owner = owner;
        this.urlStates = new HashMap();
        for (String url : (ArrayList<String>) urls) {
            urlStates.put(url, 0);
        }        
        this.listener = listener;
    }
    
}
