/*
 * OK action of the normal-verdict popup. It passes the captured text to reportAndDismiss, which
 * opens it through SpanFinder and closes every smishing popup.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.content.Context;
import android.view.View;

final class NormalContactListener implements View.OnClickListener {
    final SmishingPopupManager manager;
    final Context context;
    final String text;

    NormalContactListener(SmishingPopupManager manager, Context context, String text) {
        this.manager = manager;
        this.context = context;
        this.text = text;
    }

    public final void onClick(View v) {
        manager.reportAndDismiss(context, text);
    }
}
