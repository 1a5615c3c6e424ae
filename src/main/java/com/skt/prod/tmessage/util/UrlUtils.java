package com.skt.prod.tmessage.util;

/**
 * Helpers for URLs found in message text.
 */
public final class UrlUtils {

    /**
     * Gives the URL a scheme when it has none: "www.a.com/b.png" becomes "http://www.a.com/b.png".
     * A URL that already has one is returned as it is.
     */
    public static String normalizeUrl(String url) {
        if (url == null || url.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            return url;
        }
        return "http://" + url;
    }
}
