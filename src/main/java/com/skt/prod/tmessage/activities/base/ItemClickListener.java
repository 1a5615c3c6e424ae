/*
 * Handles a tap in a category list by starting AddToCategoryTask with the tapped position, the
 * category items and the per-position counts, so the selection goes into that category or, from
 * the new-category row, into a new one.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final TCoreConversationsActivity activity;
    final ArrayList extras;
    final ArrayList items;

    ItemClickListener(final TCoreConversationsActivity activity, final ArrayList items, final ArrayList extras) {
        this.activity = activity;
        this.items = items;
        this.extras = extras;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        new AddToCategoryTask(this.activity, position, this.items, this.extras).executeSerialOrParallel(false, null);
    }
}
