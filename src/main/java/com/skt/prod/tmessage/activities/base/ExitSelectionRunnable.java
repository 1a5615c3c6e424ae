/*
 * Work that, when run, turns off the fragment's selection mode.
 */
package com.skt.prod.tmessage.activities.base;

final class ExitSelectionRunnable implements Runnable {
    ExitSelectionRunnable(final TBaseMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.setSelectionMode(false);
    }

    final TBaseMessagesFragment fragment;
}
