/*
 * Runnable that calls refresh on the fragment it holds each time it runs.
 */
package com.skt.prod.tmessage.yorumplus.activities;

final class FragmentRefreshRunnable implements Runnable {
    final YorumPlusMessageFragment fragment;

    FragmentRefreshRunnable(final YorumPlusMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
