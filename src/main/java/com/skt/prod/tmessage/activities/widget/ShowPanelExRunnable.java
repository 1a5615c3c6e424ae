/*
 * Task that asks the extended compose listener to expand its panel. It does nothing while no
 * listener is set and ignores the returned boolean.
 */
package com.skt.prod.tmessage.activities.widget;

final class ShowPanelExRunnable implements Runnable {

    final TComposeMessageViewEx view;

    ShowPanelExRunnable(TComposeMessageViewEx view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (view.composeViewEventListener != null) {
            view.composeViewEventListener.expandPanel();
        }
    }

}
