/*
 * Base list adapter for the spam-number and spam-word screens. It holds the shared row layout id,
 * a layout inflater and the backing list, and subclasses bind rows in getView. Loaders refresh the
 * rows through replaceItems, which refills the list in place and then notifies observers.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

import java.util.ArrayList;

abstract class SpamBaseAdapter extends ArrayAdapter {
    final int layoutId;
    private final ArrayList items;
    final LayoutInflater inflater;

    SpamBaseAdapter(Context context, ArrayList arrayList) {
        super(context, R.layout.row_config_spam_item, arrayList);
        this.layoutId = R.layout.row_config_spam_item;
        this.items = arrayList;
        this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
    }

    @Override
    public int getCount() {
        // A null backing list reports zero rows, so the list view shows nothing.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are only positions, so an id can point to a different entry after replaceItems.
        return (long) i;
    }

    public final void replaceItems(ArrayList arrayList) {
        // The existing list is emptied rather than replaced, so the list given to the superclass
        // stays the one being filled. A null or empty argument leaves zero rows.
        this.items.clear();
        if (!TextValidator.isEmpty(arrayList)) {
            this.items.addAll(arrayList);
        }
        notifyDataSetChanged();
    }
}
