package com.skt.prod.oma.mms.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.messages.TMessagesActivity;
import com.skt.prod.tmessage.business.messagecreator.MessageCreator;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;

/**
 * From the launcher start, with the app made the default SMS app: SMS reach it from the phone's radio and leave
 * through it, and an MMS announced by WAP push is downloaded from the carrier's MMSC.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {

    /** The app set up from the launcher and made the phone's SMS app, on its main screen. */
    static Activity start() throws Exception {
        // Runs from the launcher through up to 12 screens without printing; the list holds the
        // screens in the order they were shown.
        List<Activity> screens = new AppLauncher().run(null, 12, false);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The last screen shown is where the run stopped. An empty list would throw here.
        return screens.get(screens.size() - 1);
    }

    /** Lets the app work until the condition holds (the mirror of the phone's store takes a few seconds). */
    static void await(Callable<Boolean> condition) throws Exception {
        // Tries at most 8 settles, each sleeping at least 2 s, and stops early once the condition
        // holds.
        for (int i = 0; i < 8 && !condition.call(); i++) {
            AppLauncher.settle();
        }
        // Checks once more, so a timeout fails the test instead of letting it go on with stale
        // data.
        assertTrue(condition.call());
    }

    /** The radio hands the app an SMS-DELIVER (3GPP, UCS-2 text) from the address. */
    public static void receive(String address, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // Address length counts digits, not octets, so the address must be digits only.
        pdu.write(address.length());
        // This is the same type octet AppLauncher.statusReport writes for a number without a
        // leading plus sign.
        pdu.write(0x81);
        for (int i = 0; i < address.length(); i += 2) {
            // Digits are packed two per octet with the first in the low nibble. The pair 01 gives
            // 0x10, and an odd last digit such as 2 gives 0xF2.
            pdu.write((i + 1 < address.length() ? address.charAt(i + 1) - '0' : 0xf) << 4 | (address.charAt(i) - '0'));
        }
        pdu.write(0x00); // TP-PID
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[] {0x62, 0x21, 0x51, 0x41, 0x00, 0x00, 0x63});
        byte[] body = text.getBytes("UTF-16BE");
        // The length is the octet count of the UTF-16BE text and must fit in one octet. For
        // example, the 8-char texts below give 16.
        pdu.write(body.length);
        pdu.write(body);
        Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION);
        // Sends the extras the platform's SMS_DELIVER broadcast carries: an array of PDUs, here
        // just one, and their format.
        deliver.putExtra("pdus", new Object[] {pdu.toByteArray()});
        deliver.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(deliver);
        // Lets the receiver and any services it starts run before the caller looks for the
        // message.
        AppLauncher.settle();
    }

    static ChatMessage message(String text) {
        // Scans every message and returns the first with exactly this text. It returns null when
        // there is none, which the MMS test's await relies on.
        for (Object o : MessageDao.getMessagesBySelection(null)) {
            if (text.equals(((ChatMessage) o).text)) {
                return (ChatMessage) o;
            }
        }
        return null;
    }

    static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up what the app posted under id 102. Posting again under the same id replaces it,
        // so this shows the newest message.
        return shadowOf(manager).getNotification(102);
    }

    private static long storeThread(String address) {
        // Takes the first store row from the address; the assertion fails if the app stored none.
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://sms"),
                null, "address = ?", new String[] {address}, null)) {
            assertTrue(row.moveToFirst());
            return row.getLong(row.getColumnIndex("thread_id"));
        }
    }

    @Test
    public void receivedSmsLandInTheirSendersThreadsAndNotify() throws Exception {
        AppLauncher.prepareHost();
        start();
        receive("01011112222", "첫 번째 메시지");
        receive("01033334444", "두 번째 메시지");
        receive("01011112222", "세 번째 메시지");

        long first = storeThread("01011112222");
        long second = storeThread("01033334444");
        // Different senders must get different threads.
        assertNotEquals(first, second);
        assertEquals(first, message("첫 번째 메시지").threadId);
        assertEquals(second, message("두 번째 메시지").threadId);
        List<String> firstThread = new ArrayList<>();
        for (ChatMessage m : MessageDao.getMessagesForThread(first)) {
            firstThread.add(m.text);
        }
        // The thread holds only its sender's messages, oldest first.
        assertEquals(Arrays.asList("첫 번째 메시지", "세 번째 메시지"), firstThread);
        // the newest message is notified under its sender's number, who is in no contact
        assertEquals("01011112222", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("세 번째 메시지", notification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void sentSmsShowsFailedSentAndDeliveredAndResendsFromItsBubble() throws Exception {
        AppLauncher.prepareHost();
        Activity main = start();
        // what the compose screen's send does
        new MessageCreator().sendSms(new ArrayList<>(Arrays.asList("01033334444")), "hi there");
        AppLauncher.settle();
        // radioSend also clears what it returns, so the next call sees only the resend.
        ShadowSmsManager.TextMultipartParams send = AppLauncher.radioSend();
        assertEquals("01033334444", send.getDestinationAddress());
        // A short text is a single part, so it carries one delivery intent.
        assertEquals(1, send.getDeliveryIntents().size());

        // The failure reaches the app through the send's sent intents. The app is then expected to
        // record status 128.
        AppLauncher.answerSent(send, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        await(() -> message("hi there").status == 128);
        ChatMessage failed = message("hi there");
        TMessagesActivity.launchConversation(main, failed.threadId, "01033334444", 1000, 1);
        // The conversation the app asked to open is taken from the started-activity queue and
        // built as a real screen.
        Activity conversation = Robolectric.buildActivity(TMessagesActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AppLauncher.settle();
        // The failed message's bubble offers its resend in the left action button.
        View resend = conversation.findViewById(R.id.message_bubble_action_button_left);
        assertEquals(conversation.getString(R.string.resend),
                ((TextView) resend.findViewById(R.id.message_bubble_action_area_button_text_view)).getText().toString());
        resend.performClick();
        AppLauncher.settle();

        // This is the radio send made by the resend.
        send = AppLauncher.radioSend();
        assertEquals("hi there", send.getParts().get(0));
        AppLauncher.answerSent(send, Activity.RESULT_OK);
        await(() -> message("hi there").status == 0);
        // TP-Status 0 means received, so the store row below must read as complete.
        AppLauncher.answerDelivery(send, 0);
        // externalId is the message's row id in the SMS store.
        Uri uri = Uri.parse("content://sms/" + failed.externalId);
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(Telephony.Sms.MESSAGE_TYPE_SENT, row.getInt(row.getColumnIndex("type")));
            assertEquals(Telephony.Sms.STATUS_COMPLETE, row.getInt(row.getColumnIndex("status")));
        }

        // a number typed with spaces is sent to without them
        new MessageCreator().sendSms(new ArrayList<>(Arrays.asList("010 3333 4444")), "see you");
        AppLauncher.settle();
        assertEquals("01033334444", AppLauncher.radioSend().getDestinationAddress());
    }

    @Test
    public void pushedMmsIsDownloadedIntoItsThreadAndNotified() throws Exception {
        AppLauncher.prepareHost();
        Application app = (Application) start().getApplicationContext();
        standin.Mmsc mmsc = standin.Mmsc.start();
        byte[] notificationInd = mmsc.put(standin.Mmsc.retrieveConf("01022223333", null, new String[] {"text/plain"},
                new byte[][] {"사진 보냈어요".getBytes("UTF-8")}));
        assertTrue(standin.Mmsc.push(app, notificationInd));
        await(() -> message("사진 보냈어요") != null);

        ChatMessage mms = message("사진 보냈어요");
        // getBoxType must be 1 for this message.
        assertEquals(1, mms.getBoxType());
        // Here externalId is the row id in the MMS store, and the row must be the retrieved
        // message, type 132.
        try (Cursor row = app.getContentResolver().query(Uri.parse("content://mms/" + mms.externalId), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(132, row.getInt(row.getColumnIndex("m_type")));
            assertEquals(mms.threadId, row.getLong(row.getColumnIndex("thread_id")));
        }
        // Asking the store for the sender's thread returns the message's own thread. The download
        // therefore joined the sender's existing thread.
        assertEquals(mms.threadId, Telephony.Threads.getOrCreateThreadId(app, "01022223333"));
        assertEquals("01022223333", notification().extras.getString(Notification.EXTRA_TITLE));
    }
}
