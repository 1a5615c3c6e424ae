/*
 * Delayed task that dismisses the quick menu popup reached through the row check listener that
 * posted it.
 */
package com.skt.prod.tmessage.activities.widget;

final class CheckDismissRunnable implements Runnable {

    private final RowCheckChangeListener listener;

    CheckDismissRunnable(RowCheckChangeListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.menu.popupWindow.dismiss();
    }
}
