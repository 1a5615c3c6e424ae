/*
 * Turns the alarm-off setting on or off for a set of conversations in the background, then toasts
 * the outcome and leaves edit mode. Ordinary conversations go one by one through AlarmOffManager,
 * while Yorum Plus sender items are collected by thread id and passed together in a single
 * YorumPlusManager call.
 */
package com.skt.prod.tmessage.activities.base;

import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.AlarmOffManager;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.yorumplus.YorumPlusManager;
import com.skt.prod.tmessage.yorumplus.activities.YorumPlusSenderItem;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusSenderModel;

import java.util.ArrayList;

final class AlarmOffTask extends ConfigurableTask<Void, String, Boolean> {
    /**
     * True to turn alarm-off on for the conversations, false to turn it off.
     */
    final boolean activate;
    final TCoreConversationsActivity activity;
    final ArrayList senders;

    AlarmOffTask(final TCoreConversationsActivity activity, final ArrayList senders, final boolean activate) {
        this.activity = activity;
        this.senders = senders;
        this.activate = activate;
    }

    @Override
    protected final Boolean doInBackground(final Void[] array) {
        final ArrayList<Long> list = new ArrayList<Long>();
        // Becomes false once any setAlarm call fails; setAlarm is evaluated before the &&, so
        // every later item is still processed after a failure.
        boolean success = true;

        for (final ConversationItem conversationItem : (ArrayList<ConversationItem>) this.senders) {
            // When activating, conversations already muted are skipped; when deactivating, every
            // conversation is processed.
            if (!this.activate || !conversationItem.isMuted()) {
                if (conversationItem instanceof YorumPlusSenderItem) {
                    final YorumPlusSenderModel sender = ((YorumPlusSenderItem)conversationItem).sender;
                    // A sender item without a sender model is skipped and contributes nothing.
                    if (sender == null) {
                        continue;
                    }
                    list.add(sender.threadId);
                }
                else {
                    success = (AlarmOffManager.getInstance().setAlarm(Long.valueOf(conversationItem.getThreadId()), this.activate) && success);
                }
            }
        }
        if (list.size() > 0) {
            // The activate flag is passed straight through with the gathered thread ids.
            YorumPlusManager.getInstance().setMessagesRead(list, this.activate);
            // With Yorum Plus senders present the task reports success
            success = true;
        }

        return success;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.showProgress("", false);
    }

    @Override
    protected final void onPostExecute(final Boolean success) {
        super.onPostExecute(success);
        this.activity.dismissProgress();
        // The guide toast is chosen by the requested direction, not by how many items changed.
        if (success) {
            if (this.activate) {
                AppToast.showToast(R.string.alarm_off_activated_guide_text, Toast.LENGTH_SHORT);
            }
            else {
                AppToast.showToast(R.string.alarm_off_deactivated_guide_text, Toast.LENGTH_SHORT);
            }
        }
        else {
            AppToast.showToast("there's some error", Toast.LENGTH_SHORT);
        }
        this.activity.exitEditMode();
    }
}
