/*
 * Forwards each action bar item click to the owning TBaseFragment's onItemSelected with the
 * clicked style, holding only the fragment reference.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.widget.ActionBarItemListener;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;

final class FragmentActionListener implements ActionBarItemListener {
    final TBaseFragment fragment;

    FragmentActionListener(TBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActionItemClick(ActionBarItemStyle style) {
        this.fragment.onItemSelected(style);
    }
}
