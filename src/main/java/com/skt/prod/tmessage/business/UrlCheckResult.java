/*
 * Payload of MSG_DONE_CHECK, built by storeEntries, mapping each url to the type just stored for
 * it.
 */
package com.skt.prod.tmessage.business;

import java.util.HashMap;

final class UrlCheckResult {
    
    final SmishingChecker owner;
    final HashMap urlStates;
    
    UrlCheckResult(SmishingChecker owner, HashMap urlStates) {
        this.owner = owner;
        this.urlStates = urlStates;
    }
    
}
