/*
 * Relays each check change to TBaseFragmentActivity.onStateChanged with the same position and
 * checked flag, the same handler ActivityFlagListener calls.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.widget.OnItemCheckedListener;

final class ActivityToggleListener implements OnItemCheckedListener {
    final TBaseFragmentActivity activity;

    ActivityToggleListener(TBaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemChecked(int position, boolean checked) {
        this.activity.onStateChanged(position, checked);
    }
}
