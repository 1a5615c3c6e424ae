/*
 * Hands each clicked footer index to TBaseFragment.onFooterOptionClick unchanged, holding only the
 * fragment it was built with.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.widget.OnItemClickListener;

final class FragmentPageListener implements OnItemClickListener {
    final TBaseFragment fragment;

    FragmentPageListener(TBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int index) {
        this.fragment.onFooterOptionClick(index);
    }
}
