/*
 * Shows a short toast when the user scrolls past either end of the message pages. Target 1 reports
 * that there is no previous message, target 2 that there is no next message, and any other value
 * does nothing.
 */
package com.skt.prod.tmessage.activities.base;

import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.NavigationEventListener;

final class MessageNavigationListener implements NavigationEventListener {
    final TBaseMessagesActivity activity;

    MessageNavigationListener(TBaseMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOverScroll(int targetIndex) {
        switch (targetIndex) {
            case 1:
                AppToast.showToast(R.string.there_is_no_previous_message, Toast.LENGTH_SHORT);
                return;
            case 2:
                AppToast.showToast(R.string.there_is_no_next_message, Toast.LENGTH_SHORT);
                return;
            default:
                return;
        }
    }
}
