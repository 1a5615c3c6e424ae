package com.skt.prod.tmessage.business;

import android.database.Cursor;
import android.net.Uri;

import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The ids of the unread inbox SMS and MMS of the system message store, read fresh by getCount() and
 * getIdSets(), beside the app's own unread messages (getMessages()), so that MessageSyncManager can
 * carry read states over.
 */
final class MessageIdStore {
    private static HashSet<Long> smsIds = null;
    private static HashSet<Long> mmsIds = null;

    private MessageIdStore() { }

    /** The app database's unread messages. */
    static ArrayList<ChatMessage> getMessages() {
        // box 0 is the inbox
        final ArrayList<ChatMessage> messages = MessageDao.getMessagesBySelection("read = 0 AND box = 0");
        return messages != null ? messages : new ArrayList<ChatMessage>();
    }

    /** Reads the system store's unread inbox ids again and returns how many there are. */
    static synchronized int getCount() {
        load();
        return smsIds.size() + mmsIds.size();
    }

    /** [0]: unread SMS ids, [1]: unread MMS ids of the system store. */
    static synchronized ArrayList getIdSets() {
        if (smsIds == null || mmsIds == null) {
            load();
        }
        final ArrayList sets = new ArrayList(2);
        sets.add(smsIds);
        sets.add(mmsIds);
        return sets;
    }

    static synchronized void addIds(ArrayList<Long> sms, ArrayList<Long> mms) {
        if (smsIds == null || mmsIds == null) {
            load();
        }
        smsIds.addAll(sms);
        mmsIds.addAll(mms);
    }

    static synchronized void removeIds(ArrayList<Long> sms, ArrayList<Long> mms) {
        if (smsIds == null || mmsIds == null) {
            load();
        }
        smsIds.removeAll(sms);
        mmsIds.removeAll(mms);
    }

    private static void load() {
        // SMS type 1 and MMS box 1 are the inbox
        smsIds = queryIds(Uri.parse("content://sms"), "type = 1 AND read = 0");
        mmsIds = queryIds(Uri.parse("content://mms"), "msg_box = 1 AND read = 0");
    }

    private static HashSet<Long> queryIds(Uri uri, String selection) {
        final HashSet<Long> ids = new HashSet<Long>();
        Cursor cursor = null;
        try {
            cursor = TApplication.getInstance().getContentResolver().query(uri, new String[] {"_id"}, selection, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            }
        } catch (Exception e) {
            // no access to the system store: no ids
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }
}
