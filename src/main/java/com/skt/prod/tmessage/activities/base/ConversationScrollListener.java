package com.skt.prod.tmessage.activities.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BACKGROUND_CHANGE receiver of BaseActivity: looks the content view up again so the changed
 * background is drawn.
 */
final class ConversationScrollListener extends BroadcastReceiver {
    final BaseActivity activity;

    ConversationScrollListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && "BACKGROUND_CHANGE".equals(intent.getAction())) {
            BaseActivity.findContentView(this.activity);
        }
    }
}
