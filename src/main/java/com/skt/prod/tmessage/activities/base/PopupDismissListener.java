package com.skt.prod.tmessage.activities.base;

import android.widget.PopupWindow;

/**
 * When the popup is dismissed, this clears the fragment's forwardPopup, so the next forward builds a new one.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {

    final TBaseMessagesFragment fragment;

    PopupDismissListener(TBaseMessagesFragment tBaseMessagesFragment) {
        this.fragment = tBaseMessagesFragment;
    }

    @Override
    public final void onDismiss() {
        this.fragment.forwardPopup = null;
    }
}
