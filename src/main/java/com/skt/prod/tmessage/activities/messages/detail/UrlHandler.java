/*
 * Callback for a clicked URL. Returning true marks the click as handled.
 */
package com.skt.prod.tmessage.activities.messages.detail;

public interface UrlHandler {
    boolean handleUrl(String str);
}
