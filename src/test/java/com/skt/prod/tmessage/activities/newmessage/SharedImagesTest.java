/*
 * Two JPEGs another app shares with ACTION_SEND_MULTIPLE open the compose screen, which is sent to
 * one number. The test then parses the MMSC's new PDU for its type and recipient, and reads the
 * app's sent MMS back through the mms provider to count its image/jpeg parts. The app is launched
 * twice through AppLauncher: first with no intent, then with the share intent.
 */
package com.skt.prod.tmessage.activities.newmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.skt.prod.oma.mms.pdu.GenericPdu;
import com.skt.prod.oma.mms.pdu.PduParser;
import com.skt.prod.tmessage.AppLauncher;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import standin.Mmsc;

/** Two images another app shares go into compose, and out as one MMS to the MMSC. */
@RunWith(RobolectricTestRunner.class)
public class SharedImagesTest {

    @Test
    public void sharedImagesAreSentAsOneMms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.prepareHost();
        ContentResolver resolver = app.getContentResolver();
        // a camera app's pictures in the phone's media store
        ArrayList<Uri> images = new ArrayList<>();
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            Uri image = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = resolver.openOutputStream(image)) {
                // Writes an 8x8 RGB JPEG with the JVM's ImageIO, so each media row has real image
                // bytes.
                ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
            }
            images.add(image);
        }
        // A first launch with no intent, before the app is made the default SMS package and the
        // share intent is sent.
        new AppLauncher().run(null, 12, false);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg");
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        List<Activity> screens = new AppLauncher().run(share, 12, false);
        // The last activity the share launch returns is taken to be the compose screen.
        NewMessageActivity compose = (NewMessageActivity) screens.get(screens.size() - 1);
        List<byte[]> received = Mmsc.start().received;
        int before = received.size();

        compose.recipientsInput.editor.setText("01011112222");
        // Commits the typed text as a recipient without a keyboard action.
        compose.recipientsInput.commitPendingText();
        compose.getComposeView().sendButtonLayout.performClick();
        Uri sent = Uri.parse("content://mms/sent");
        // Polls the sent box up to ten settles and stops once a row exists. The MMSC list is then
        // read at index before.
        for (int i = 0; i < 10 && resolver.query(sent, null, null, null, null).getCount() == 0; i++) {
            AppLauncher.settle();
        }

        GenericPdu request = new PduParser(received.get(before)).parse();
        // The parsed PDU's message type and first To address are compared with fixed values; the
        // address carries the /TYPE=PLMN suffix.
        assertEquals(128, request.getMessageType());
        assertEquals("01011112222/TYPE=PLMN", request.getTo()[0].getString());
        Cursor message = resolver.query(sent, null, null, null, null);
        assertTrue(message.moveToFirst());
        // The parts are looked up under the sent message's _id, with a selection on the ct column.
        Cursor parts = resolver.query(Uri.parse("content://mms/" + message.getLong(message.getColumnIndex("_id")) + "/part"),
                null, "ct=?", new String[] {"image/jpeg"}, null);
        // One image part per shared picture.
        assertEquals(2, parts.getCount());
    }
}
