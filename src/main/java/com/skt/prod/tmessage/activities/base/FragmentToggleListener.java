/*
 * Relays each footer option check change to TBaseFragment.onFooterOptionToggle with the same index
 * and checked flag, holding only the fragment reference.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.widget.OnItemCheckedListener;

final class FragmentToggleListener implements OnItemCheckedListener {
    final TBaseFragment fragment;

    FragmentToggleListener(TBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemChecked(int index, boolean checked) {
        this.fragment.onFooterOptionToggle(index, checked);
    }
}
