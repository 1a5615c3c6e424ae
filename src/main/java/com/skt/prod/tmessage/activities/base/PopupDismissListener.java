package com.skt.prod.tmessage.activities.base;

import android.widget.PopupWindow;

/**
 * When the popup is dismissed, this hands control to access$3500.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {

    final TBaseMessagesFragment fragment;

    PopupDismissListener(TBaseMessagesFragment tBaseMessagesFragment) {
        this.fragment = tBaseMessagesFragment;
    }

    @Override
    public final void onDismiss() {
        TBaseMessagesFragment.access$3500(this.fragment);
    }
}
