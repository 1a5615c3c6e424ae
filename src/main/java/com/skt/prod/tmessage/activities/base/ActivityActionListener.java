/*
 * Forwards each action bar item click to the owning TBaseFragmentActivity's onActionBarItemClick
 * with the clicked item style unchanged; the activity reference is its only state.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.widget.ActionBarItemListener;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;

final class ActivityActionListener implements ActionBarItemListener {
    final TBaseFragmentActivity activity;

    ActivityActionListener(TBaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActionItemClick(ActionBarItemStyle item) {
        this.activity.onActionBarItemClick(item);
    }
}
