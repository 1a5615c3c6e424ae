/*
 * Broadcast receiver for TMainActivity that handles two custom actions. A collect-message count
 * change refreshes the collect picker list, and a move-to-main-list request is passed to
 * processIntent. Null intents, intents without an action and all other actions are ignored.
 */
package com.skt.prod.tmessage.activities.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MainActivityReceiver extends BroadcastReceiver {
    final TMainActivity activity;

    MainActivityReceiver(TMainActivity tMainActivity) {
        this.activity = tMainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The null checks must come first, because a switch on a null String throws
        // NullPointerException.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case "COLLECT_MESSAGE_COUNT_CHANGED":
                    // Only the collect-messages page shows the picker whose counts need refreshing
                    if (this.activity.getCurrentCategoryId() == 900 && this.activity.collectPickerPopup != null
                            && this.activity.collectPickerPopup.isShowing() && this.activity.collectPickerAdapter != null) {
                        // notifyDataSetChanged makes the picker rebind its rows from the adapter's
                        // current data.
                        this.activity.collectPickerAdapter.notifyDataSetChanged();
                    }
                    return;
                case "REQUEST_MOVE_MAIN_LIST":
                    TMainActivity.processIntent(this.activity, intent);
                    return;
                default:
                    return;
            }
        }
    }
}
