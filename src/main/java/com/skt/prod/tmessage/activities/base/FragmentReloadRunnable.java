package com.skt.prod.tmessage.activities.base;

/**
 * Wraps the fragment's reloadMessages as a Runnable so it can be posted; it first closes the fragment's progress
 * dialog, if one is showing.
 */
final class FragmentReloadRunnable implements Runnable {

    final TBaseMessagesFragment fragment;

    FragmentReloadRunnable(TBaseMessagesFragment tBaseMessagesFragment) {
        this.fragment = tBaseMessagesFragment;
    }

    @Override
    public final void run() {
        this.fragment.dismissProgress();
        this.fragment.reloadMessages();
    }
}
