/*
 * Task that asks the compose listener to expand its panel. It does nothing while no listener is
 * set and ignores the returned boolean.
 */
package com.skt.prod.tmessage.activities.widget;

final class ShowPanelRunnable implements Runnable {

    final TComposeMessageView view;

    ShowPanelRunnable(TComposeMessageView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (view.composeViewEventListener != null) {
            view.composeViewEventListener.expandPanel();
        }
    }

}
