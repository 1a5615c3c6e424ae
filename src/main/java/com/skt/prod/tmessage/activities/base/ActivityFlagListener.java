/*
 * Relays each item check change to TBaseFragmentActivity.onStateChanged with the same index and
 * checked flag, holding only the activity it was built with.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.widget.OnItemCheckedListener;

final class ActivityFlagListener implements OnItemCheckedListener {
    final TBaseFragmentActivity activity;

    ActivityFlagListener(TBaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemChecked(int index, boolean checked) {
        this.activity.onStateChanged(index, checked);
    }
}
