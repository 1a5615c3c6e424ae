package com.skt.prod.oma.mms.transaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.skt.prod.oma.mms.pdu.GenericPdu;
import com.skt.prod.oma.mms.pdu.PduParser;
import com.skt.prod.tmessage.AppLauncher;

import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import standin.Mmsc;

/** A pushed MMS notification is downloaded from the MMSC of the phone's APN and stored with its parts. */
@RunWith(RobolectricTestRunner.class)
public class MmsDownloadTest {

    @Test
    public void pushedNotificationIsDownloadedWithItsParts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppLauncher().run(null, 12, false);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        Mmsc mmsc = Mmsc.start();
        List<byte[]> received = mmsc.received;
        // received is the server's live list, so counting now lets the end of the test pick out
        // exactly what this download posted.
        int before = received.size();
        byte[][] images = {{(byte) 0xFF, (byte) 0xD8, 1, 2}, {(byte) 0xFF, (byte) 0xD8, 3, 4, 5}};
        byte[] notification = mmsc.put(Mmsc.retrieveConf("01077778888", null, new String[] {"image/jpeg", "image/jpeg"}, images));

        assertTrue(Mmsc.push(app, notification));
        ContentResolver resolver = app.getContentResolver();
        Uri inbox = Uri.parse("content://mms/inbox");
        // Waits for up to 10 settles, and each settle sleeps at least 2 s. The loop stops as soon
        // as a row of type 132 appears.
        for (int i = 0; i < 10 && resolver.query(inbox, null, "m_type=132", null, null).getCount() == 0; i++) {
            AppLauncher.settle();
        }

        // the notification made way for the message, whose image parts hold the downloaded data
        Cursor message = resolver.query(inbox, null, null, null, null);
        // Only one row is left: the notification entry does not remain beside the downloaded
        // message.
        assertEquals(1, message.getCount());
        assertTrue(message.moveToFirst());
        assertEquals(132, message.getInt(message.getColumnIndex("m_type")));
        // Sorting the parts by _id keeps them in the order given to retrieveConf, so part i is
        // checked against images[i].
        Cursor parts = resolver.query(Uri.parse("content://mms/" + message.getLong(message.getColumnIndex("_id")) + "/part"),
                null, null, null, "_id");
        assertEquals(2, parts.getCount());
        for (int i = 0; parts.moveToNext(); i++) {
            try (InputStream in = resolver.openInputStream(Uri.parse("content://mms/part/" + parts.getLong(parts.getColumnIndex("_id"))))) {
                assertArrayEquals(images[i], in.readAllBytes());
            }
        }
        // and the MMSC was told that it was retrieved
        GenericPdu response = new PduParser(received.get(received.size() - 1)).parse();
        // Exactly one PDU was posted during the download.
        assertEquals(before + 1, received.size());
        // The reply has the message type the codec test gets from a NotifyRespInd.
        assertEquals(131, response.getMessageType());
        assertEquals(129, response.headers.getOctet(149));
    }
}
