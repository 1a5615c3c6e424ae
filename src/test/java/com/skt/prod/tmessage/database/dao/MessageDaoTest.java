/*
 * Writes rows straight into the app's messages table, either with MessageDao.insertMessage2 or
 * with a batch of built operations. It then reads them back as the conversation list, a single
 * thread, a lookup by provider id and a memo search. setUp empties the table first, since each
 * test counts rows.
 */
package com.skt.prod.tmessage.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.SmsConversation;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The messages table through MessageDao, as the conversation list, a conversation and search read it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest {

    @Before
    public void setUp() {
        // The database helper is a process-wide singleton, so rows of an earlier test may remain.
        MessageDao.deleteAllMessages();
    }

    /**
     * Builds a provider-style SMS row. The external id fills both message_id and external_id, and
     * the address ends in the thread id so each thread has its own number (thread 5 gives
     * 01012345675). Returns the new row's id.
     */
    private static long insertSms(long externalId, long threadId, String text, long time, int box, int read) {
        ContentValues values = new ContentValues();
        values.put("message_id", "SMS:" + externalId);
        values.put("external_id", externalId);
        values.put("message_type", 0);
        values.put("thread_id", threadId);
        values.put("address", "0101234567" + threadId);
        values.put("text", text);
        values.put("timestamp", time);
        values.put("box", box);
        values.put("read", read);
        return MessageDao.insertMessage2(values, false);
    }

    @Test
    public void conversationListHoldsTheLatestMessageOfEachThreadWithItsUnreadCount() {
        // Thread 5 gets an unread message at 1000 and a read one at 3000, thread 6 one at 2000,
        // and thread 7 one with box 11 at 4000.
        insertSms(1, 5, "안녕하세요", 1000L, 0, 0);
        insertSms(2, 5, "네 반갑습니다", 3000L, 1, 1);
        insertSms(3, 6, "택배 도착", 2000L, 0, 0);
        insertSms(4, 7, "스팸", 4000L, 11, 0);

        ArrayList<SmsConversation> list = MessageDao.getConversationListBlockingSpam();

        // Thread 7 is left out, so its newer time does not put it first; thread 5 (latest 3000)
        // comes before thread 6 (2000), shows its newest text and counts its one unread message.
        assertEquals(2, list.size());
        assertEquals(5L, list.get(0).getThreadId());
        assertEquals("네 반갑습니다", list.get(0).text);
        assertEquals(1, list.get(0).unreadCount);
        assertEquals(6L, list.get(1).getThreadId());
        assertEquals(2, MessageDao.getMessagesForThread(5).size());
    }

    @Test
    public void messageIsFoundByProviderIdAndByItsMemo() {
        long id = insertSms(10, 8, "카드 승인 10,000원", 1000L, 0, 0);

        ChatMessage message = MessageDao.getMessageByExternalId(10, true, false, false);
        assertNotNull(message);
        assertEquals(id, message.id);
        // With the third flag set, the same provider id finds nothing for this row.
        assertNull(MessageDao.getMessageByExternalId(10, true, true, false));

        MessageDao.updateMemo(id, "점심");
        assertEquals(1, MessageDao.queryMessagesWithSql("memo", new String[] { "점심" }).size());
        MessageDao.clearMemo(id);
        assertEquals(0, MessageDao.queryMessagesWithSql("memo", new String[] { "점심" }).size());
    }

    @Test
    public void batchOperationsInsertUpdateAndDelete() {
        ContentValues first = new ContentValues();
        first.put("thread_id", 9);
        first.put("text", "하나");
        first.put("timestamp", 1000L);
        // The copy keeps thread 9 and time 1000 and changes only the text.
        ContentValues second = new ContentValues(first);
        second.put("text", "둘");
        ArrayList operations = new ArrayList();
        operations.add(MessageDao.buildInsert(first));
        operations.add(MessageDao.buildInsert(second));
        MessageDao.applyOperations(operations, false);
        ArrayList<ChatMessage> messages = MessageDao.getMessagesForThread(9);
        assertEquals(2, messages.size());

        ContentValues read = new ContentValues();
        read.put("read", 1);
        operations.clear();
        // The update and the delete go in one batch; the one row left must be the updated one, so
        // the update has to land on messages.get(0).
        operations.add(MessageDao.buildUpdate(read, messages.get(0).id));
        operations.add(MessageDao.buildDelete(messages.get(1).id));
        MessageDao.applyOperations(operations, true);

        messages = MessageDao.getMessagesForThread(9);
        assertEquals(1, messages.size());
        assertEquals(1, messages.get(0).read);
    }
}
