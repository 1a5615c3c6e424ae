/*
 * Click listener that reloads the conversations activity through onRefresh, whatever view was
 * clicked.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;

final class RefreshClickListener2 implements View.OnClickListener {
    final TCoreConversationsActivity activity;

    RefreshClickListener2(final TCoreConversationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.onRefresh();
    }
}
