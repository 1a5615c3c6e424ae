package com.skt.prod.tmessage.activities.settings.alarm;

import android.net.Uri;

/**
 * @brief Ringtone object.
 */
public final class RingtoneEntry {

    /** uri */
    public final Uri uri;

    /** name */
    public final String name;

    /**
     * c'tor
     * @param name
     * @param uri
     */
    public RingtoneEntry(final String name, final Uri uri) {
        // A null URI marks the silent entry.
        this.name = name;
        this.uri = uri;
    }

}
