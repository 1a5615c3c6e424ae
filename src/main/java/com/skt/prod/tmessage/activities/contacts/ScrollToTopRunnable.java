/*
 * When run, jumps the tab fragment's list view to row 0; listView must already exist.
 */
package com.skt.prod.tmessage.activities.contacts;

final class ScrollToTopRunnable implements Runnable {
    final TContactsTabFragment fragment;

    ScrollToTopRunnable(TContactsTabFragment tabFragment) {
        fragment = tabFragment;
    }

    @Override
    public final void run() {
        fragment.listView.setSelection(0);
        return;
    }
}
