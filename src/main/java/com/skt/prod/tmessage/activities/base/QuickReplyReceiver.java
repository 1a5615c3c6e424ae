package com.skt.prod.tmessage.activities.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * BACKGROUND_CHANGE and CATEGORY_CHANGE receiver of TBaseFragmentActivity: redraws the content
 * view so the changed background or category shows.
 */
final class QuickReplyReceiver extends BroadcastReceiver {
    final TBaseFragmentActivity activity;

    QuickReplyReceiver(TBaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        View content = this.activity.findViewById(android.R.id.content);
        if (content != null) {
            content.invalidate();
        }
    }
}
