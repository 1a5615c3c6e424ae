/*
 * Manages Yorum Plus senders and messages on top of the DAOs. handleMessagePayload stores a sender
 * and new messages from a push payload and raises a notification. The other methods read, mark or
 * count stored data, and those that change data end with
 * ChangeNotifier.notifyConversationChangedIfMigrated. Senders are also kept in senderCache, which
 * is loaded when the single instance is built and reloaded after each sender change.
 */
package com.skt.prod.tmessage.yorumplus;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.business.MessageStateManager;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.yorumplus.database.message.MessageDao;
import com.skt.prod.tmessage.yorumplus.database.message.SenderDao;
import com.skt.prod.tmessage.yorumplus.database.message.ShareDao;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusSenderModel;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusShareModel;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class YorumPlusManager {
    /**
     * Maps thread id to sender model. getSender adds database hits to it, and refreshSenderCache
     * replaces its whole contents.
     */
    final Map senderCache = new ConcurrentHashMap();
    private Runnable refreshSendersTask = new SenderCacheRefresher(this);

    public static YorumPlusManager getInstance() {
        return YorumPlusManagerHolder.instance;
    }

    /**
     * Loads the cache synchronously, so the first getInstance call pays for a full
     * SenderDao.getAll read.
     */
    YorumPlusManager() {
        refreshSenderCache();
    }

    public static void handleMessagePayload(JSONObject payload) {
        ArrayList messages = new ArrayList<>();
        ArrayList shares = new ArrayList<>();
        // Any JSONException ends processing silently; a sender saved before the failure stays
        // saved.
        try {
            JSONObject body = (JSONObject) payload.get("BODY");
            // Payloads without MSG_LIST are ignored entirely, even if they carry THREAD_INFO.
            if (!body.isNull("MSG_LIST")) {
                long threadId = body.getLong("THREAD_ID");
                if (!body.isNull("THREAD_INFO")) {
                    YorumPlusSenderModel sender = YorumPlusSenderModel.fromJson((JSONObject) body.get("THREAD_INFO"), threadId);
                    // If THREAD_INFO yields no sender, the whole payload is dropped, messages
                    // included.
                    if (sender == null) {
                        return;
                    }
                    // The locally chosen alarm setting survives a server update
                    YorumPlusSenderModel cachedSender = YorumPlusManagerHolder.instance.getSender(sender.threadId);
                    if (cachedSender != null) {
                        sender.alarmOff = cachedSender.alarmOff;
                    }
                    YorumPlusManager manager = YorumPlusManagerHolder.instance;
                    if (sender != null) {
                        if (manager.senderCache != null) {
                            manager.senderCache.put(sender.threadId, sender);
                        }
                        // The sender is saved before the reload, so the reload reads it back from
                        // the database and replaces the entry just put.
                        SenderDao.save(sender);
                        manager.refreshSenderCache();
                        ChangeNotifier.notifyConversationChangedIfMigrated(1);
                    }
                }
                JSONArray messageList = (JSONArray) body.get("MSG_LIST");
                ArrayList pendingMessages = new ArrayList<>();
                ArrayList pendingShares = new ArrayList<>();
                for (int i = 0; i < messageList.length(); i++) {
                    JSONObject messageJson = messageList.getJSONObject(i);
                    ArrayList imageShares = null;
                    long messageId = messageJson.getLong("MSG_ID");
                    // Messages whose MSG_ID is already stored are skipped, so a redelivered
                    // payload adds nothing. For example, with ids 5, 6 and 7 where 6 exists, only
                    // 5 and 7 are kept.
                    if (!MessageDao.existsMessage(messageId)) {
                        if (!messageJson.isNull("SHARE_MSG")) {
                            JSONObject shareJson = (JSONObject) messageJson.get("SHARE_MSG");
                            if (!shareJson.isNull("IMG_LIST")) {
                                JSONArray imageList = (JSONArray) shareJson.get("IMG_LIST");
                                for (int j = 0; j < imageList.length(); j++) {
                                    // The list collects one message's images and is reset after
                                    // each message, so images never carry over to the next message.
                                    shares.add(YorumPlusShareModel.fromJson(imageList.getJSONObject(j), threadId, messageId));
                                }
                                imageShares = shares;
                                shares = new ArrayList<>();
                            }
                        }
                        pendingMessages.add(messageJson);
                        // pendingShares stays index-aligned with pendingMessages and holds null
                        // for a message without images.
                        pendingShares.add(imageShares);
                    }
                }
                for (int i = 0; i < pendingMessages.size(); i++) {
                    ArrayList imageShares = (ArrayList) pendingShares.get(i);
                    // Shares are inserted before their message, and the list ShareDao returns is
                    // the one attached to the model.
                    ArrayList savedShares = imageShares == null ? new ArrayList<>() : ShareDao.insertAll(imageShares);
                    messages.add(YorumPlusMessageModel.fromJson((JSONObject) pendingMessages.get(i), threadId, savedShares));
                }
                // If every message was a duplicate, nothing is inserted and no notification is
                // raised.
                if (!TextValidator.isEmpty(messages)) {
                    MessageDao.insertAll(messages);
                    // The last kept message in payload order is the one notified; in the example
                    // above, message 7.
                    YorumPlusMessageModel latestMessage = (YorumPlusMessageModel) messages.get(messages.size() - 1);
                    MessageNotificationManager.getInstance().notifyYorumPlusMessage(latestMessage);
                    MessageStateManager.getInstance().scheduleUnreadRefresh();
                    ChangeNotifier.notifyConversationChangedIfMigrated(1);
                }
            }
        } catch (JSONException e) {
        }
    }

    public final void refreshSenderCache() {
        this.refreshSendersTask.run();
    }

    public static int deleteMessages(ArrayList ids) {
        // An empty id list returns 0 with no database change or notification.
        if (TextValidator.isEmpty(ids)) {
            return 0;
        }
        // Unlike deleteMessageRecords, this also cancels Yorum Plus notifications for the given
        // ids.
        int markThreadRead = MessageDao.markThreadRead(ids);
        MessageNotificationManager.getInstance().cancelYorumPlusForThreads(ids);
        MessageStateManager.getInstance().scheduleUnreadRefresh();
        ChangeNotifier.notifyConversationChangedIfMigrated(2);
        return markThreadRead;
    }

    public static int deleteMessageRecords(ArrayList ids) {
        if (TextValidator.isEmpty(ids)) {
            return 0;
        }
        int markReadByIds = MessageDao.markReadByIds(ids);
        MessageStateManager.getInstance().scheduleUnreadRefresh();
        ChangeNotifier.notifyConversationChangedIfMigrated(2);
        return markReadByIds;
    }

    public final int setMessagesRead(ArrayList senderIds, boolean readStatus) {
        if (TextValidator.isEmpty(senderIds)) {
            // Empty input returns -1 here, where the two delete methods return 0.
            return -1;
        }
        // readStatus true calls SenderDao.muteThreads and false calls unmuteThreads. The cache is
        // then reloaded so getSender reflects the change.
        int updateSenderOptions = readStatus ? SenderDao.muteThreads(senderIds) : SenderDao.unmuteThreads(senderIds);
        refreshSenderCache();
        ChangeNotifier.notifyConversationChangedIfMigrated(2);
        return updateSenderOptions;
    }

    public final YorumPlusSenderModel getSender(long threadId) {
        YorumPlusSenderModel rawSender = null;
        if (this.senderCache != null) {
            rawSender = (YorumPlusSenderModel) this.senderCache.get(Long.valueOf(threadId));
        }
        // Only database hits are cached, so an unknown thread id queries SenderDao on every call
        // and returns null.
        if (rawSender == null) {
            rawSender = SenderDao.getByThreadId(threadId);
            if (rawSender != null && this.senderCache != null) {
                this.senderCache.put(Long.valueOf(threadId), rawSender);
            }
        }
        return rawSender;
    }

    public static ArrayList getMessagesForThread(long threadId) {
        // Passes the value straight to ShareDao.getByMessageId.
        return ShareDao.getByMessageId(threadId);
    }

    public static ArrayList getAllMessages() {
        return MessageDao.getThreadSummaries();
    }

    public static void notifyLatestMessage() {
        MessageNotificationManager.getInstance().notifyYorumPlusMessage(MessageDao.getLatestUnread());
    }

    public static int getUnreadCount() {
        return MessageDao.countUnread();
    }

    public static int getMessageCountForThread(long messageId) {
        // Returns the count from MessageDao.markOneTimeUsed and announces the change with code 2,
        // like the other changing methods; handleMessagePayload uses 1.
        int changed = MessageDao.markOneTimeUsed(messageId);
        ChangeNotifier.notifyConversationChangedIfMigrated(2);
        return changed;
    }
}
