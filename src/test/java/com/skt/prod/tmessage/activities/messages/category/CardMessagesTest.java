package com.skt.prod.tmessage.activities.messages.category;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.activities.conversations.category.TCardSummaryActivity;
import com.skt.prod.tmessage.activities.conversations.category.TDeliverySummaryActivity;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.MessageSyncManager;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.dao.InvoiceDao;
import com.skt.prod.tmessage.database.dao.TagMsgDao;
import com.skt.prod.tmessage.database.model.CardPaymentModel;
import com.skt.prod.tmessage.database.model.DeliveryDataModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.comm.lib.util.DateUtils2;

/** Messages tagged by the categoriser show on the card summary, the thread's card messages page and the delivery summary. */
@RunWith(RobolectricTestRunner.class)
public class CardMessagesTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void taggedCardMessageShowsOnSummaryAndCardPage() throws Exception {
        AppLauncher.prepareHost();
        AppLauncher.allowPermissions();
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        AppPreferences.getInstance().set("preference_key_is_user_agreement", Boolean.TRUE);
        AppPreferences.getInstance().set("preference_key_is_migrate_category", Boolean.TRUE);
        String body = "[Web발신] 카드(1234) 12,300원 승인 카페";
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("address", "15881688");
        values.put("body", body);
        values.put("date", now);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        MessageSyncManager.getInstance().requestSync();
        settle();
        ChatMessage message = null;
        for (Object o : MessageDao.getMessagesBySelection(null)) {
            if (body.equals(((ChatMessage) o).text)) {
                message = (ChatMessage) o;
            }
        }
        // the row the categoriser (SmsParser.storeRecord) writes for a card approval
        CardPaymentModel tag = new CardPaymentModel();
        tag.msgId = message.id;
        tag.threadId = message.threadId;
        tag.categoryId = 3;
        tag.protocol = "sms";
        tag.date = now;
        tag.address = "15881688";
        tag.body = body;
        tag.cardNumber = "1234";
        tag.payment = 12300;
        tag.currency = "KRW";
        tag.matchingType = 300;
        tag.yyyymm = DateUtils2.formatMillisKorea(now, "yyyyMM");
        tag.yyyymmdd = DateUtils2.formatMillisKorea(now, "yyyyMMdd");
        TagMsgDao.insert(tag);

        TCardSummaryActivity summary = Robolectric.buildActivity(TCardSummaryActivity.class).setup().get();
        settle();
        List<String> texts = new ArrayList<>();
        AppLauncher.texts(summary.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("카드 1개") && texts.contains("12,300"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TCardMessagesActivity.launch(host, message.threadId, "15881688", 3);
        Intent started = shadowOf(app).getNextStartedActivity();
        TCardMessagesActivity screen = Robolectric.buildActivity(TCardMessagesActivity.class, started).setup().get();
        settle();
        texts.clear();
        AppLauncher.texts(screen.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("12,300") && texts.contains("방금 전"));
    }

    @Test
    public void taggedDeliveryShowsOnDeliverySummary() throws Exception {
        AppLauncher.prepareHost();
        AppLauncher.allowPermissions();
        long now = System.currentTimeMillis();
        // the invoice and tag rows the categoriser (SmsParser) writes for a delivery notice
        DeliveryDataModel invoice = new DeliveryDataModel();
        invoice.deliveryCompanyAddress = "15880011";
        invoice.invoiceNumber = "612345678901";
        invoice.lastMessageAt = now;
        invoice.lastMessageAddress = "15880011";
        invoice.deliveryStatus = -1;
        InvoiceDao.insertInvoice(invoice);
        CardPaymentModel tag = new CardPaymentModel();
        tag.msgId = 1;
        tag.threadId = 1;
        tag.categoryId = 6;
        tag.protocol = "sms";
        tag.date = now;
        tag.address = "15880011";
        tag.body = "택배 612345678901 배송 예정";
        tag.matchingType = 600;
        tag.deliveryCompany = "15880011";
        tag.invoiceNumber = "612345678901";
        TagMsgDao.insert(tag);

        TDeliverySummaryActivity summary = Robolectric.buildActivity(TDeliverySummaryActivity.class).setup().get();
        settle();
        List<String> texts = new ArrayList<>();
        AppLauncher.texts(summary.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.toString().contains("612345678901"));
    }
}
