package com.skt.prod.tmessage.yorumplus.activities;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.yorumplus.YorumPlusManager;
import com.skt.prod.tmessage.yorumplus.database.message.MessageDao;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loads unread messages of the fragment's sender thread in the background and merges them into the
 * adapter.
 */
final class MessageLoadTask extends ConfigurableTask {
    final YorumPlusMessageFragment fragment;
    final boolean loadMore;

    MessageLoadTask(final YorumPlusMessageFragment fragment, boolean loadMore) {
        this.fragment = fragment;
        this.loadMore = loadMore;
    }

    @Override
    protected Object doInBackground(final Object params[]) {
        return loadMessages();
    }

    @Override
    protected void onPostExecute(final Object o) {
        ArrayList messages = (ArrayList) o;
        if (fragment.adapter7 != null && !TextValidator.isEmpty(messages)) {
            YorumPlusMessageAdapter adapter = fragment.adapter7;
            if(!TextValidator.isEmpty(messages)) {

                // Adding to loadedMessages makes these rows show the new icon.
                adapter.loadedMessages.addAll(messages);
                adapter.notifyDataSetChanged();
            }
        }
        // With loadMore, paging goes on from the last loaded message, but not while the fragment
        // is in selection mode.
        if (loadMore
                && !TextValidator.isEmpty(messages)
                && !(fragment.inSelectionMode)) {
            final YorumPlusMessageModel lastMessage = (YorumPlusMessageModel) messages.get(messages.size() - 1);
            fragment.loadNext(lastMessage);
        }
    }

    private ArrayList loadMessages() {
        ArrayList<YorumPlusMessageModel> arrayList;
        boolean acquired = false;
        try {
            if (fragment.senderModel == null) {
                arrayList = new ArrayList<YorumPlusMessageModel>();
            } else {
                // loadSemaphore lets only one load query the thread at a time. An interrupt
                // returns an empty list.
                fragment.loadSemaphore.acquire();
                acquired = true;
                arrayList = MessageDao.getUnreadByThread(fragment.senderModel.threadId);
                if (fragment.adapter7 != null) {
                    // Messages already in newMessages are left out of the result.
                    final ArrayList<YorumPlusMessageModel> loadedMessages = new ArrayList<YorumPlusMessageModel>(fragment.adapter7.newMessages);
                    arrayList.removeAll(loadedMessages);
                }
                // Only while the fragment is visible are the loaded records deleted and the
                // thread's reserved notification cancelled.
                if (!TextValidator.isEmpty(arrayList) && fragment.getUserVisibleHint()) {
                    ArrayList<Long> messageIds = new ArrayList<Long>();
                    for(YorumPlusMessageModel sModel : arrayList) {
                        messageIds.add(sModel.messageId);
                    }
                    YorumPlusManager.getInstance().deleteMessageRecords(messageIds);
                    final Long[] reservIds = {fragment.senderModel.threadId};
                    MessageNotificationManager.getInstance().cancelYorumPlusForThreads(new ArrayList<Long>(Arrays.asList(reservIds)));
                }
            }
        } catch (final InterruptedException ignored) {
            return new ArrayList();
        } finally {
            if (acquired) {
                fragment.loadSemaphore.release();
            }
        }
        return arrayList;
    }
}
