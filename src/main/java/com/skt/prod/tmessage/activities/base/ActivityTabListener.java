/*
 * Passes each clicked index straight to TBaseFragmentActivity.onMenuItemSelected, the same handler
 * ActivityPageListener calls, keeping only the activity reference.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.widget.OnItemClickListener;

final class ActivityTabListener implements OnItemClickListener {
    final TBaseFragmentActivity activity;

    ActivityTabListener(TBaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int index) {
        this.activity.onMenuItemSelected(index);
    }
}
