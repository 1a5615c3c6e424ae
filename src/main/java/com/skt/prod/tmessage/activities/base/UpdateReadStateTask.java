package com.skt.prod.tmessage.activities.base;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Marks the received messages among those given as read or unread in the background, then updates
 * the adapter's marked and extra sets.
 */
final class UpdateReadStateTask extends ConfigurableTask {
    UpdateReadStateTask(final TBaseMessagesFragment fragment, final boolean markAsRead,
            final ArrayList messages) {
        super();
        this.fragment = fragment;
        this.markAsRead = markAsRead;
        this.messages = messages;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.collectUnread();
    }

    @Override
    protected void onPreExecute() {
        this.fragment.showProgress(this.markAsRead ? this.fragment
                .getString(R.string.updating_read_message) : this.fragment
                .getString(R.string.updating_unread_message));
    }

    @Override
    protected void onPostExecute(Object data) {
        // Null when the semaphore wait was interrupted.
        final ArrayList changed = (ArrayList) data;

        this.fragment.dismissProgress();

        if (this.fragment.messageAdapter != null) {
            // Marking read removes the messages from both extra and marked. Marking unread adds
            // them to marked, which LoadMessagesTask keeps out of its bulk read.
            if (this.markAsRead) {
                if (!TextValidator.isEmpty(changed)) {
                    this.fragment.messageAdapter.extra.removeAll(changed);
                }
                if (!TextValidator.isEmpty(changed)) {
                    this.fragment.messageAdapter.marked.removeAll(changed);
                }
            } else {
                if (!TextValidator.isEmpty(changed)) {
                    this.fragment.messageAdapter.marked.addAll(changed);
                }
            }
            this.fragment.messageAdapter.notifyDataSetChanged();
        }
    }

    private ArrayList collectUnread() {
        final ArrayList unredIds;
        boolean acquired = false;
        try {
            // Shares loadSemaphore with LoadMessagesTask, so state updates and loads do not run at
            // the same time.
            this.fragment.loadSemaphore.acquire();
            acquired = true;
            unredIds = new ArrayList();

            final Iterator iterator = this.messages.iterator();
            while (iterator.hasNext()) {
                final ChatMessage chatMessage = (ChatMessage) iterator.next();
                // Sent messages are skipped. Only received ones change state and are returned.
                if (!chatMessage.isSent()) {
                    unredIds.add(chatMessage);
                }
            }
            MessageStateManager.markListRead(unredIds, this.markAsRead);
        } catch (InterruptedException ignored) {
            return null;
        } finally {
            if (acquired) {
                this.fragment.loadSemaphore.release();
            }
        }

        return unredIds;
    }

    final TBaseMessagesFragment fragment;
    final boolean markAsRead;
    final ArrayList messages;
}
