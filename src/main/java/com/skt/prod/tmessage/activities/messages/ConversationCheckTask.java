/*
 * Reloads a conversation's messages off the main thread and copies their send state onto the rows
 * now on screen. doInBackground reads the parts of info.threadId while holding the fragment's
 * dialogLock. onPostExecute then walks the visible list positions and looks for each row's message
 * in the loaded list. On a match it copies extraState and visibility onto the adapter's item and
 * has the row's bubble redraw its sending progress.
 */
package com.skt.prod.tmessage.activities.messages;

import android.app.Activity;
import android.view.View;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.database.model.MessageModel;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

final class ConversationCheckTask extends ConfigurableTask {
    final TMessagesFragment fragment;
    final ConversationInfo info;

    ConversationCheckTask(TMessagesFragment fragment, ConversationInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    protected final Object doInBackground(Object[] unused) {
        return loadMessages();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // This is the list loadMessages built; an empty list leaves every row as it is.
        ArrayList<ChatMessage> updated = (ArrayList<ChatMessage>) result;
        Activity activity = this.fragment.getActivity();
        // Nothing is touched once the screen is gone or finishing, or while the list or a
        // MessageListAdapter is missing, because the loop below reads rows from both.
        if (activity != null && !activity.isFinishing() && this.fragment.listView != null
                && this.fragment.messageAdapter != null
                && this.fragment.messageAdapter instanceof MessageListAdapter
                && !TextValidator.isEmpty(updated)) {
            int firstVisible = this.fragment.listView.getFirstVisiblePosition();
            int lastVisible = this.fragment.listView.getLastVisiblePosition();
            // Only positions on screen are visited. With first 5 and last 8, positions 5 to 8 map
            // to child views 0 to 3 through i - firstVisible. The bounds check skips positions the
            // adapter no longer has.
            for (int i = firstVisible; i <= lastVisible; i++) {
                if (i >= 0 && i < this.fragment.messageAdapter.getCount()) {
                    MessageModel visibleMessage =
                            (ChatMessage) this.fragment.messageAdapter.getItem(i);
                    View childView = this.fragment.listView.getChildAt(i - firstVisible);
                    int updatedIndex;
                    // When the device-profile check is false, the first loaded message whose
                    // groupId is positive and equal to the row's wins, so messages without a group
                    // id never match. When it is true, the list's equals-based indexOf is used. A
                    // result of -1 skips the row.
                    if (!DeviceProfile.isPantech()) {
                        updatedIndex = -1;
                        for (int j = 0; j < updated.size(); j++) {
                            MessageModel updatedMessage = updated.get(j);
                            if (updatedMessage != null && updatedMessage.groupId > 0L && visibleMessage != null && updatedMessage.groupId == visibleMessage.groupId) {
                                updatedIndex = j;
                                break;
                            }
                        }
                    } else {
                        updatedIndex = updated.indexOf(visibleMessage);
                    }
                    if (childView != null && visibleMessage != null && updatedIndex >= 0) {
                        try {
                            MessageModel updatedMessage = updated.get(updatedIndex);
                            if (updatedMessage != null) {
                                MessageListAdapter adapter = (MessageListAdapter) this.fragment.messageAdapter;
                                int originalExtraState = updatedMessage.extraState;
                                int originalVisibility = updatedMessage.visibility;
                                // Only bubble rows are updated. The item is read again from the
                                // adapter at the same position and takes the loaded state.
                                if (childView != null && childView instanceof MessageBubbleView3 && i >= 0 && i < adapter.getCount()) {
                                    MessageModel targetMessage = (ChatMessage) adapter.getItem(i);
                                    if (targetMessage != null) {
                                        targetMessage.extraState = originalExtraState;
                                        targetMessage.visibility = originalVisibility;
                                        try {
                                            // A bubble layout of another type is left unchanged.
                                            MessageBubbleView2 layout = (MessageBubbleView2) ((MessageBubbleView3) childView).getMessageBubbleLayout();
                                            if (layout != null) {
                                                layout.messageModel = targetMessage;
                                                layout.updateSendingProgress();
                                            }
                                        } catch (ClassCastException ignored) {
                                        }
                                    }
                                }
                            }
                        } catch (UnsupportedOperationException ignored) {
                            // An UnsupportedOperationException stops the walk for all remaining
                            // rows.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Holding dialogLock keeps this read apart from other fragment code that takes the same lock.
     */
    private ArrayList<ChatMessage> loadMessages() {
        ArrayList<ChatMessage> result;
        synchronized (this.fragment.dialogLock) {
            result = ProviderFactory.createProvider().loadParts(this.info.threadId);
        }
        return result;
    }
}
