/*
 * Keeps an open image viewer in step with conversation changes. On each matching broadcast, the
 * activity's current load is cancelled and a new ImageListLoader is made and started, so the
 * viewer never runs two loads at once.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Loads the viewer's image list again when CONVERSATION_CHANGED arrives, cancelling a running
 * load first.
 */
final class ConversationChangedReceiver extends BroadcastReceiver {
    final TBaseMessageImageViewerActivity activity;

    ConversationChangedReceiver(TBaseMessageImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && "CONVERSATION_CHANGED".equals(intent.getAction())) {
            this.activity.cancelLoadTask();
            ImageListLoader loader = new ImageListLoader(this.activity);
            // The loader is stored on the activity before refresh starts, so a later broadcast's
            // cancelLoadTask can find it.
            this.activity.loadTask = loader;
            loader.refresh();
        }
    }
}
