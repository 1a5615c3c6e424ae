package com.skt.prod.tmessage.activities.base;

import android.view.View;

import java.util.ArrayList;

final class DeleteClickListener implements View.OnClickListener {
    final TCoreConversationsActivity activity;
    final ArrayList messages;

    DeleteClickListener(final TCoreConversationsActivity activity, final ArrayList messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public final void onClick(final View view) {
        // The task runs asynchronously, so onRefresh here does not wait for it to finish.
        new ResendTask(this).executeSerialOrParallel(false, null);
        this.activity.onRefresh();
    }
}
