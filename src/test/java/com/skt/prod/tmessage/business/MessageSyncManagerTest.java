package com.skt.prod.tmessage.business;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.net.Uri;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system SMS store is mirrored into the app's messages table, and deletions follow. */
@RunWith(RobolectricTestRunner.class)
public class MessageSyncManagerTest {

    private static ArrayList<ChatMessage> withText(String text) {
        ArrayList<ChatMessage> found = new ArrayList<ChatMessage>();
        for (Object o : MessageDao.getMessagesBySelection(null)) {
            ChatMessage message = (ChatMessage) o;
            if (text.equals(message.text)) {
                found.add(message);
            }
        }
        return found;
    }

    @Test
    public void systemSmsIsMirroredAndItsDeletionFollows() throws Exception {
        AppLauncher.prepareHost();
        AppPreferences.getInstance().set("preference_key_is_migrate_category", Boolean.TRUE);
        MessageSyncManager manager = MessageSyncManager.getInstance();
        // the queued start-up sync is dropped: the test runs the sync itself
        manager.pause();

        ContentValues values = new ContentValues();
        values.put("address", "01011112222");
        values.put("body", "sync me");
        values.put("type", 1);
        values.put("read", 0);
        values.put("date", System.currentTimeMillis());
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);

        MessageSyncManager.runSync(manager);
        ArrayList<ChatMessage> mirrored = withText("sync me");
        assertEquals(1, mirrored.size());
        assertEquals(Long.parseLong(uri.getLastPathSegment()), mirrored.get(0).externalId);

        RuntimeEnvironment.getApplication().getContentResolver().delete(uri, null, null);
        MessageSyncManager.runSync(manager);
        assertEquals(0, withText("sync me").size());
    }
}
