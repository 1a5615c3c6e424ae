/*
 * A search key made of a name, an index and an extra string, where equality depends only on the
 * name.
 */
package com.skt.prod.tmessage.activities.development;

import android.text.TextUtils;

public final class SearchKey {
    public String extra;
    public int index;
    public String name;

    public SearchKey(String name, int index) {
        this.name = null;
        this.index = 0;
        this.extra = null;
        this.name = name;
        this.index = index;
        this.extra = null;
    }

    @Override
    public final boolean equals(Object o) {
        // Names match ignoring case. A key with a null or empty name equals nothing, not even
        // itself.
        return !TextUtils.isEmpty(this.name) && (o instanceof SearchKey) && this.name.equalsIgnoreCase(((SearchKey) o).name);
    }
}
