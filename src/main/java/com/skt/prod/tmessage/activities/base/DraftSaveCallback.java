/*
 * Listens for a draft save: when the saved message is reportable it toasts that the draft was
 * saved. Both onItem and onComplete then run the optional callback and set the activity as the
 * message sender's deleteTask.
 */
package com.skt.prod.tmessage.activities.base;

import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.messagecreator.WorkListener;
import com.skt.prod.tmessage.model.ChatMessage;

final class DraftSaveCallback implements WorkListener {
    final TBaseWriteMessageActivity activity;
    final Runnable callback;

    DraftSaveCallback(final TBaseWriteMessageActivity activity, final Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onItem(final ChatMessage m) {
        boolean reportable = false;
        // A null message is treated as not reportable, so no toast is shown.
        if (m != null && m.isReportable()) {
            reportable = true;
        }
        if (reportable) {
            AppToast.showToast(R.string.draft_message_saved, Toast.LENGTH_SHORT);
        }
        if (this.callback != null) {
            this.callback.run();
        }
        this.activity.messageSender.deleteTask = this.activity;
    }

    @Override
    public final void onComplete() {
        if (this.callback != null) {
            this.callback.run();
        }
        this.activity.messageSender.deleteTask = this.activity;
    }
}
