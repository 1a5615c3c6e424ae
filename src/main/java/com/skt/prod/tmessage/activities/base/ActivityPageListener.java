/*
 * Relays each item click to TBaseFragmentActivity.onMenuItemSelected with the clicked index
 * unchanged; the activity reference is its only state.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.widget.OnItemClickListener;

final class ActivityPageListener implements OnItemClickListener {
    final TBaseFragmentActivity activity;

    ActivityPageListener(TBaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int index) {
        this.activity.onMenuItemSelected(index);
    }
}
