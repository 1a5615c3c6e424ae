/*
 * Runnable that deletes the given search results from storage and adds up the counts the delete
 * calls return. It sorts each SearchItem by kind into conversations, local ChatMessages, message
 * ids from the second store, and memos. It then deletes each of the first three groups in one call
 * and clears memos one at a time. The finally block always sends a conversation-change notice and
 * posts a ResultCountCallback to the application handler, which reports count to the listener.
 */
package com.skt.prod.tmessage.activities.search;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 결과 개수 계산 태스크 — 그룹별 DB 일괄 삭제
 * ResultCountTask - 결과 개수 계산 태스크
 */
final class ResultCountTask implements Runnable {
    final SearchManager owner;
    final List results;
    final boolean showAll;
    final CountListener listener;
    /**
     * Written on the thread that runs this task and read by ResultCountCallback after the post. It
     * is reset to 0 at the start of each run.
     */
    int count;

    ResultCountTask(SearchManager owner, List results, boolean showAll, CountListener listener) {
        this.owner = owner;
        this.results = results;
        this.showAll = showAll;
        this.listener = listener;
        this.count = 0;
    }

    @Override
    public final void run() {
        try {
            count = 0;

            ArrayList<ConversationItem> contacts = new ArrayList<>();
            ArrayList<ChatMessage> localSms = new ArrayList<>();
            ArrayList<Long> yorumMsgIds = new ArrayList<>();
            ArrayList<ChatMessage> memos = new ArrayList<>();

            for (SearchItem item : (List<SearchItem>) results) {
                Object raw = item.source;
                // Kind 0 holds a conversation, kind 1 a message from either store, and kind 2 a
                // memo. Other kinds, and kind-1 sources of any other type, are skipped.
                switch (item.kind) {
                    case 0:
                        contacts.add((ConversationItem) raw);
                        break;
                    case 1:
                        if (raw instanceof ChatMessage) {
                            localSms.add((ChatMessage) raw);
                        } else if (raw instanceof YorumPlusMessageModel) {
                            yorumMsgIds.add(((YorumPlusMessageModel) raw).messageId);
                        }
                        break;
                    case 2:
                        memos.add((ChatMessage) raw);
                        break;
                }
            }

            // 그룹별 일괄 삭제
            if (!TextValidator.isEmpty(contacts)) {
                // Conversations go to the deleter with a batch size of 1000.
                count += MessageDeleter.deleteMessagesInBatches(contacts, 1000, showAll);
            }
            if (!TextValidator.isEmpty(localSms)) {
                count += MessageDeleter.deleteMessages(localSms, showAll);
            }
            if (!TextValidator.isEmpty(yorumMsgIds)) {
                count += com.skt.prod.tmessage.yorumplus.database.message.MessageDao.deleteMessages(yorumMsgIds, showAll);
            }
            if (!TextValidator.isEmpty(memos)) {
                for (ChatMessage memo : memos) {
                    // Each memo adds 1 only when clearMemo reports success, so count can end lower
                    // than memos.size().
                    if (MessageDao.clearMemo(memo.id)) count++;
                }
            }
        } finally {
            // This sits in finally, so the notice and the callback go out even when a delete
            // throws. count then holds only the groups that finished before the throw.
            ChangeNotifier.notifyConversationChangedIfMigrated(3);
            TApplication.getInstance().getHandler().post(new ResultCountCallback(this));
        }
    }
}
