/*
 * Loads a conversation's messages off the main thread, can mark them read in bulk, and preloads
 * each message's content. On the main thread it then gives the result to the adapter as extra
 * messages and can open the last eligible message in the list. loadInBackground holds a permit of
 * the fragment's loadSemaphore for the whole load. A large bulk read publishes progress so that
 * onProgressUpdate shows a dialog, which onPostExecute dismisses.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LoadMessagesTask extends ConfigurableTask {

    LoadMessagesTask(final TBaseMessagesFragment fragment, final boolean bulkRead,
            final boolean openFirstUnread) {
        super();
        // Set only by onProgressUpdate, so onPostExecute dismisses the dialog only when one was
        // actually shown.
        this.progressShown = false;
        this.fragment = fragment;
        this.bulkRead = bulkRead;
        this.openFirstUnread = openFirstUnread;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadInBackground();
    }

    @Override
    protected void onProgressUpdate(Object[] params) {
        this.progressShown = true;
        this.fragment.showProgress(TApplication.getInstance().getString(
                R.string.updating_read_message));
    }

    @Override
    protected void onPostExecute(Object data) {
        // Null when the fragment had no conversation or adapter, and an empty list after an
        // interrupt.
        final List changed = (List) data;
        if (this.progressShown) {
            this.fragment.dismissProgress();
        }

        if (this.fragment.messageAdapter != null) {
            this.fragment.messageAdapter.addExtra(changed);
        }
        // Notifications are cleared after every load, even when nothing was loaded.
        MessageNotificationManager.getInstance().requestClearAll();

        // Walks from the end of the list, skipping nulls and box-type-3 messages while the
        // auto-get preference (default true) is on, and opens only the first match. If the last
        // entry is such a message, the one before it is opened.
        if (this.openFirstUnread && !TextValidator.isEmpty(changed)) {
            for (int i = changed.size() - 1; i >= 0; i--) {
                final ChatMessage chatMessage = (ChatMessage) changed.get(i);
                if (chatMessage == null) {
                    continue;
                }

                if (chatMessage.getBoxType() == 3
                        && AppPreferences.getInstance().getBoolean(
                                "preference_key_is_get_mms_auto", true)) {
                    continue;
                }

                this.fragment.onMessageChanged(chatMessage);
                return;
            }
        }
    }

    private List loadInBackground() {
        if (this.fragment.conversationInfo == null || this.fragment.messageAdapter == null) {
            return null;
        }

        final long threadId = this.fragment.conversationInfo.threadId;
        ArrayList messages = null;
        boolean acquired = false;
        try {
            this.fragment.loadSemaphore.acquire();
            acquired = true;
            messages = MessageStateManager.loadMessages(threadId, this.fragment.getConversationType());
            // Marking read happens only while this is the default SMS app. Messages in the
            // adapter's marked set are removed from the list, so they are neither marked read nor
            // returned.
            if (DefaultSmsHelper.isDefaultApp()) {
                final BaseArrayAdapter adapter = this.fragment.messageAdapter;
                // Copies marked so the background thread works on its own list rather than
                // iterating the adapter's set.
                final List changeList = new ArrayList(adapter.marked);
                // Progress shows only when the loaded count minus the marked count exceeds 100.
                // For example, 250 loaded and 20 marked gives 230, which shows the dialog.
                if (this.bulkRead && messages.size() - changeList.size() > 100) {
                    this.publishProgress(new Integer[] { Integer.valueOf(0) });
                }
                if (!TextValidator.isEmpty(changeList)) {
                    messages.removeAll(changeList);
                }
                if (this.bulkRead) {
                    MessageStateManager.markListRead(messages, true);
                }
            }

            if (!TextValidator.isEmpty(messages)) {
                final Iterator iterator = messages.iterator();
                while (iterator.hasNext()) {
                    final ChatMessage chatMessage = (ChatMessage) iterator.next();
                    MmsPartHelper.loadMessageContent(chatMessage);
                }
            }
        } catch (InterruptedException ignored) {
            // An interrupt yields an empty list, so onPostExecute adds nothing and opens nothing.
            return new ArrayList();
        } finally {
            // The acquired flag keeps a permit from being released when the interrupt came before
            // acquire succeeded.
            if (acquired) {
                this.fragment.loadSemaphore.release();
            }
        }

        return messages;
    }

    final TBaseMessagesFragment fragment;
    private boolean progressShown;
    final boolean bulkRead;
    final boolean openFirstUnread;
}
