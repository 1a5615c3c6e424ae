/*
 * Pairs a title with its own list of items, which starts empty.
 */
package com.skt.prod.tmessage.activities.development;

import java.util.ArrayList;

final class NamedList {
    final ArrayList items;
    String title;

    public NamedList(String title) {
        this.title = null;
        this.items = new ArrayList();
        this.title = title;
    }
}
