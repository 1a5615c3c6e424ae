package com.skt.prod.tmessage.activities.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * BACKGROUND_CHANGE and CATEGORY_CHANGE receiver of TBaseFragmentActivity: redraws the content
 * view so the changed background or category shows, and flags the change for the activity's next
 * resume (CATEGORY_CHANGE flag one, BACKGROUND_CHANGE flag two).
 */
final class QuickReplyReceiver extends BroadcastReceiver {
    final TBaseFragmentActivity activity;

    QuickReplyReceiver(TBaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("CATEGORY_CHANGE".equals(intent.getAction())) {
            this.activity.unusedFlagOne = true;
        } else {
            this.activity.unusedFlagTwo = true;
        }
        View content = this.activity.findViewById(android.R.id.content);
        if (content != null) {
            content.invalidate();
        }
    }
}
