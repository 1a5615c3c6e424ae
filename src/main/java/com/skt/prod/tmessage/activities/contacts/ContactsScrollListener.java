/*
 * Hides the keyboard and shows the fragment's index bar while the contact list scrolls, then
 * queues messages 1 and 2 on the fragment's dismissHandler one second after scrolling stops.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.view.View;
import android.widget.AbsListView;

final class ContactsScrollListener implements android.widget.AbsListView.OnScrollListener {
    final TContactsTabFragment fragment;

    ContactsScrollListener(TContactsTabFragment tContactsTabFragment) {
        fragment = tContactsTabFragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i) {
        switch (i) {
            // States 1 and 2 are touch-scroll and fling. The index bar shows only while the
            // no-result view is hidden. Removing message 1 stops a delay queued by an earlier idle
            // state from firing mid-scroll.
            case 1:
            case 2:
                ((TBaseContactsSelectActivity) fragment.getActivity()).hideKeyboard();
                if (fragment.indexBar != null && fragment.noResultView != null) {
                    if (fragment.noResultView.getVisibility() == View.VISIBLE) {
                        fragment.indexBar.setVisibility(View.GONE);
                    } else {
                        fragment.indexBar.setVisibility(View.VISIBLE);
                    }
                }
                fragment.dismissHandler.removeMessages(1);
                break;
            // State 0 is idle. The delayed messages are skipped while the index bar is selected.
            case 0:
                if ((fragment.indexBar != null) && (!fragment.indexBar.isSelected()) && (fragment.dismissHandler != null)) {
                    fragment.dismissHandler.sendEmptyMessageDelayed(1, 1000L);
                    fragment.dismissHandler.sendEmptyMessageDelayed(2, 1000L);
                }
                break;
        }
    }

    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
    }
}
