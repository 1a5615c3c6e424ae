package com.skt.prod.oma.mms.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.skt.prod.oma.mms.content.MediaPartFactory;
import com.skt.prod.oma.mms.content.MmsPresentation;
import com.skt.prod.oma.mms.exception.MmsException;
import com.skt.prod.oma.mms.pdu.GenericPdu;
import com.skt.prod.oma.mms.pdu.PduParser;
import com.skt.prod.oma.mms.pdu.SendRequest2;
import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.business.messagecreator.MessageCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

/** A text too long for one SMS goes out as an MMS send request posted to the MMSC of the phone's APN; a file that is no picture is refused as an image part. */
@RunWith(RobolectricTestRunner.class)
public class MmsSendTest {

    @Test
    public void longTextIsPostedToTheMmscAsASendRequest() throws Exception {
        AppLauncher.prepareHost();
        Application app = RuntimeEnvironment.getApplication();
        // the user has allowed the app's permissions and made it the phone's SMS app
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        List<byte[]> received = standin.Mmsc.start().received;
        int before = received.size();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            text.append("가나");
        }
        new MessageCreator().sendSms(new ArrayList<String>(Arrays.asList("01055556666")), text.toString());
        Uri sentBox = Uri.parse("content://mms/sent");
        for (int i = 0; i < 10 && app.getContentResolver().query(sentBox, null, null, null, null).getCount() == 0; i++) {
            AppLauncher.settle();
        }

        GenericPdu request = new PduParser(received.get(before)).parse();
        assertTrue(request instanceof SendRequest2);
        assertEquals("01055556666/TYPE=PLMN", ((SendRequest2) request).getTo()[0].getString());
        // the MMSC took it: the message is in the sent box
        assertEquals(1, app.getContentResolver().query(sentBox, null, null, null, null).getCount());
    }

    @Test(expected = MmsException.class)
    public void aPictureOfUnknownTypeIsRefusedAsAnMmsPart() throws Exception {
        // no extension, and bytes that are no picture
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "received");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes("UTF-8"));
        }

        MediaPartFactory.createMedia(MmsPresentation.create(), Uri.parse(file.getPath()), "image/jpeg", "received.jpg");
    }
}
