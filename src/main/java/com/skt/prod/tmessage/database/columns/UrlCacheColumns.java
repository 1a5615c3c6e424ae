/*
 * Names the columns of a URL cache table, one row per URL with a level and a last sync date, plus
 * a projection listing all four.
 */
package com.skt.prod.tmessage.database.columns;

import android.provider.BaseColumns;

public interface UrlCacheColumns extends BaseColumns {

    String URL = "url";
    String LEVEL = "level";
    String LAST_SYNC_DATE = "last_sync_date";

    String[] columns = {
            UrlCacheColumns._ID, URL, LEVEL, LAST_SYNC_DATE
    };


}
