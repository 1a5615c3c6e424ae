package com.skt.prod.tmessage.business;

import android.content.ContentValues;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.DbQueryDataModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.ConversationItem;

import java.util.ArrayList;

/**
 * Read state of messages: unread counts, loading a conversation's messages, and marking messages
 * and conversations read or unread in the app database and the system message store.
 */
public final class MessageStateManager {
    private static final class Holder {
        static final MessageStateManager INSTANCE = new MessageStateManager();
    }

    private final Runnable unreadRefresh = new Runnable() {
        @Override
        public void run() {
            MessageNotificationManager.getInstance().requestClearAll();
        }
    };

    private MessageStateManager() { }

    public static MessageStateManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Unread messages in the conversation. */
    public final int getUnreadCount(long threadId) {
        return unreadOf(MessageDao.getMessagesForThread(threadId)).size();
    }

    /** Unread messages in all conversations. */
    public static int countMessages() {
        // box 0 is the inbox
        final ArrayList messages = MessageDao.getMessagesBySelection("read = 0 AND box = 0");
        return messages != null ? messages.size() : 0;
    }

    /** The conversation's unread messages, oldest first; with no thread (-1), those of all conversations. */
    public static ArrayList<ChatMessage> loadConversation(long threadId) {
        return unreadOf(threadId < 0 ? MessageDao.getMessagesBySelection("read = 0 AND box = 0") : MessageDao.getMessagesForThread(threadId));
    }

    /** The conversation's messages. */
    public static ArrayList loadMessages(long threadId, int conversationType) {
        final ArrayList messages = MessageDao.getMessagesForThread(threadId);
        return messages != null ? messages : new ArrayList();
    }

    /** Brings the unread state of the app again in line, a moment later on the main thread. */
    public final void scheduleUnreadRefresh() {
        TApplication.getInstance().getHandler().removeCallbacks(unreadRefresh);
        TApplication.getInstance().getHandler().postDelayed(unreadRefresh, 500L);
    }

    /** The launch needs no further state: the unread state is refreshed. */
    public static void relaunchAppNow() {
        getInstance().scheduleUnreadRefresh();
    }

    private static ArrayList<ChatMessage> unreadOf(ArrayList messages) {
        final ArrayList<ChatMessage> unread = new ArrayList<ChatMessage>();
        if (messages != null) {
            for (Object o : messages) {
                final ChatMessage message = (ChatMessage) o;
                if (message.read == 0) {
                    unread.add(message);
                }
            }
        }
        return unread;
    }

    /** Marks the messages read (or unread) in the app database and in the system message store. */
    public static void markListRead(ArrayList messages, boolean read) {
        if (TextValidator.isEmpty(messages)) {
            return;
        }
        final int value = read ? 1 : 0;
        final ArrayList<DbQueryDataModel> operations = new ArrayList<DbQueryDataModel>();
        for (Object o : messages) {
            final ChatMessage message = (ChatMessage) o;
            if (message.read == value) {
                continue;
            }
            message.read = value;
            final ContentValues values = new ContentValues();
            values.put("read", value);
            operations.add(MessageDao.buildUpdate(values, message.id));
            try {
                final ContentValues system = new ContentValues();
                system.put("read", value);
                if (read) {
                    system.put("seen", 1);
                }
                TApplication.getInstance().getContentResolver().update(message.getUri(), system, null, null);
            } catch (Exception e) {
                // the system store is not writable unless this is the default SMS app
            }
        }
        if (operations.size() > 0) {
            MessageDao.applyOperations(operations, true);
            ChangeNotifier.notifyConversationChangedIfMigrated(2);
            getInstance().scheduleUnreadRefresh();
        }
    }

    /** Marks all messages of the conversations read. */
    public static void markTypeRead(ArrayList threadIds, int conversationType) {
        for (Object id : threadIds) {
            markListRead(loadConversation(((Long) id).longValue()), true);
        }
    }

    /** Marks all messages of the conversation items read. */
    public static void markProviderRead(ArrayList items) {
        final ArrayList<Long> threadIds = new ArrayList<Long>();
        for (Object item : items) {
            final long threadId = ((ConversationItem) item).getThreadId();
            if (threadId > 0) {
                threadIds.add(threadId);
            }
        }
        markTypeRead(threadIds, 0);
    }

    /** Marks the message read on a background thread. */
    public static void markAsReadAsync(final ChatMessage message) {
        if (message == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
                list.add(message);
                markListRead(list, true);
            }
        }).start();
    }
}
