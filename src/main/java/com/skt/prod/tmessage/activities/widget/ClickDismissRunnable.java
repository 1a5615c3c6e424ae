/*
 * Posted task that dismisses the quick menu popup reached through the row click listener that
 * created it.
 */
package com.skt.prod.tmessage.activities.widget;

final class ClickDismissRunnable implements Runnable {

    private final RowClickListener listener;

    ClickDismissRunnable(RowClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.menu.popupWindow.dismiss();
    }
}
