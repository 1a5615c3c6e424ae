package com.skt.prod.oma.mms.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;

import com.skt.prod.oma.mms.pdu.GenericPdu;
import com.skt.prod.oma.mms.pdu.PduParser;
import com.skt.prod.oma.mms.pdu.SendRequest2;
import com.skt.prod.tmessage.business.messagecreator.MessageCreator;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

/** A text too long for one SMS goes out as an MMS send request posted to the MMSC. */
@RunWith(RobolectricTestRunner.class)
// Android's own HTTP stack (Network.openConnection) logs through System.logW, which only an instrumented class reaches
@Config(instrumentedPackages = "com.android.okhttp", shadows = MmsSendTest.MmsNetwork.class)
public class MmsSendTest {

    /** The MMS network resolves names as the JVM does (Android's resolver per network is not in the host). */
    @Implements(Network.class)
    public static class MmsNetwork extends ShadowNetwork {
        @Implementation
        protected InetAddress[] getAllByName(String host) throws UnknownHostException {
            return InetAddress.getAllByName(host);
        }
    }

    /** The phone's APN list, with the MMS APN pointing at the test's MMSC. */
    public static class Apns extends ContentProvider {
        static String mmsc;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"default,mms", mmsc, "", ""});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void longTextIsPostedToTheMmscAsASendRequest() throws Exception {
        Application app = SmsJobsTest.host();
        AtomicReference<byte[]> posted = new AtomicReference<>();
        HttpServer mmsc = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mmsc.createContext("/mms", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            posted.set(body.toByteArray());
            // m-send-conf for the request's transaction id, status ok
            ByteArrayOutputStream conf = new ByteArrayOutputStream();
            conf.write(new byte[] {(byte) 0x8C, (byte) 0x81, (byte) 0x98});
            conf.write(new PduParser(posted.get()).parse().getTransactionId());
            conf.write(new byte[] {0, (byte) 0x8D, (byte) 0x92, (byte) 0x92, (byte) 0x80});
            exchange.sendResponseHeaders(200, conf.size());
            exchange.getResponseBody().write(conf.toByteArray());
            exchange.close();
        });
        mmsc.start();
        try {
            Apns.mmsc = "http://127.0.0.1:" + mmsc.getAddress().getPort() + "/mms";
            Robolectric.setupContentProvider(Apns.class, Telephony.Carriers.CONTENT_URI.getAuthority());
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 60; i++) {
                text.append("가나");
            }
            new MessageCreator().sendSms(new ArrayList<String>(Arrays.asList("01055556666")), text.toString());
            Intent start = null;
            for (int i = 0; i < 50 && start == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
                start = shadowOf(app).getNextStartedService();
            }
            assertEquals(TransactionService.class.getName(), start.getComponent().getClassName());
            Robolectric.buildService(TransactionService.class, start).create().startCommand(0, 1);
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                callback.onAvailable(ShadowNetwork.newInstance(100));
            }
            Uri sentBox = Uri.parse("content://mms/sent");
            for (int i = 0; i < 50 && app.getContentResolver().query(sentBox, null, null, null, null).getCount() == 0; i++) {
                Thread.sleep(100);
            }

            GenericPdu request = new PduParser(posted.get()).parse();
            assertTrue(request instanceof SendRequest2);
            assertEquals("01055556666/TYPE=PLMN", ((SendRequest2) request).getTo()[0].getString());
            // the MMSC took it: the message is in the sent box
            assertEquals(1, app.getContentResolver().query(sentBox, null, null, null, null).getCount());
        } finally {
            mmsc.stop(0);
        }
    }
}
