/*
 * Deferred task that shows the extended compose view's attach buttons; ComposeExClickListener
 * posts it after hiding the keyboard.
 */
package com.skt.prod.tmessage.activities.widget;

final class ExpandComposeRunnable implements Runnable {

    final TComposeMessageViewEx view;

    ExpandComposeRunnable(TComposeMessageViewEx view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.showAttachButtons();
    }

}
