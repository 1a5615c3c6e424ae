/*
 * Builds an MMS in the phone's store by hand: a thread for the sender, a PDU row, a sender address
 * row, two image parts with small byte payloads and a text part. It then starts the app once. The
 * import is checked only through the app's messages table. Exactly one row must carry the PDU's id
 * as external id with message_type 1, have the text part as its text, and count the two image
 * parts as attachments. Every part has to be in the store before AppLauncher.run, since the
 * assertions follow that single run directly.
 */
package com.skt.prod.tmessage.business;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.io.OutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first import takes an MMS of the phone's store with its parts. */
@RunWith(RobolectricTestRunner.class)
public class MmsImportTest {

    @Test
    public void mmsIsImportedWithItsParts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.prepareHost();
        ContentResolver resolver = app.getContentResolver();
        // an MMS with two pictures and a text, as the phone's messaging app stored it
        Cursor thread = resolver.query(Uri.parse("content://mms-sms/threadID?recipient=01066667777"), null, null, null, null);
        thread.moveToFirst();
        ContentValues pdu = new ContentValues();
        pdu.put("thread_id", thread.getLong(0));
        pdu.put("m_type", 132);
        pdu.put("ct_t", "application/vnd.wap.multipart.related");
        // The PDU date is stored in seconds, hence the current milliseconds divided by 1000.
        pdu.put("date", System.currentTimeMillis() / 1000L);
        long id = ContentUris.parseId(resolver.insert(Uri.parse("content://mms/inbox"), pdu));
        ContentValues from = new ContentValues();
        from.put("address", "01066667777");
        from.put("type", 137);
        from.put("charset", 106);
        resolver.insert(Uri.parse("content://mms/" + id + "/addr"), from);
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            ContentValues part = new ContentValues();
            part.put("ct", "image/jpeg");
            part.put("cl", name);
            // The Uri returned by each part insert is opened for writing, and try-with-resources
            // closes the stream. The payload is the JPEG start marker 0xFF 0xD8 plus the file
            // name's first letter, so the two parts differ.
            try (OutputStream out = resolver.openOutputStream(resolver.insert(Uri.parse("content://mms/" + id + "/part"), part))) {
                out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) name.charAt(0)});
            }
        }
        ContentValues text = new ContentValues();
        text.put("ct", "text/plain");
        text.put("text", "사진 두 장");
        resolver.insert(Uri.parse("content://mms/" + id + "/part"), text);

        new AppLauncher().run(null, 12, false);

        // Narrows the look-up to the imported row: external_id is the PDU id from the provider,
        // and message_type is fixed at 1.
        ArrayList<?> imported = MessageDao.getMessagesBySelection("external_id = " + id + " AND message_type = 1");
        assertEquals(1, imported.size());
        assertEquals("사진 두 장", ((ChatMessage) imported.get(0)).text);
        assertEquals(2, ((ChatMessage) imported.get(0)).getAttachmentCount());
    }
}
