/*
 * The first test seeds the test server with companies, patterns and their mappings, a parcel
 * status, an exchange rate, number info and a notice. It puts three matching SMS in the phone's
 * store, starts the app once, and checks the results in the app's tables, caches and preferences.
 * The other three tests work on SpamCache directly and synchronize on the cache object around
 * their reads. Together they cover loading info stored before and after a load, clearing info when
 * a server answer lacks it, and replacing changed info.
 */
package com.skt.prod.tmessage.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.cache2.SpamCache;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;
import com.skt.prod.tmessage.database.dao.InvoiceDao;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.dao.TagMsgDao;
import com.skt.prod.tmessage.database.model.CardPaymentModel;
import com.skt.prod.tmessage.database.model.DeliveryDataModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.CompanyModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first start syncs with the server: the phone's card and parcel messages get the server's patterns' tags, the
 * parcel its status, the foreign payment's date its rates, an unknown number its company and spam info, and a new
 * notice its mark.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    /**
     * Matched by pattern 1, whose three groups give the brand, the currency USD and the amount
     * 25.50.
     */
    private static final String CARD = "[Web발신] 신한카드 해외승인 홍*동 USD 25.50 AMAZON";
    /**
     * Matched by pattern 2, whose group 1 is the twelve-digit waybill number that the seeded
     * delivery row also holds.
     */
    private static final String PARCEL = "[Web발신] CJ대한통운 운송장번호 123456789012 상품을 배송할 예정입니다.";
    /**
     * No seeded pattern matches this body; its sender's number info supplies the company and spam
     * data instead.
     */
    private static final String AD = "[Web발신] 행복쇼핑 특가 안내 오늘만 50% 할인합니다 지금 확인하세요";

    @Test
    public void firstStartTakesTheServersPatternsAndInfo() throws Exception {
        // today is formatted from the same instant as the messages' date, so the rate's YYYYMMDD
        // and the message date agree even if the minute straddles midnight.
        long now = System.currentTimeMillis() - 60000L;
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(now));
        standin.ServiceServer.put("companies", "{COMPANY_ID: 11, COMPANY_NAME: '신한카드', PHONE_NUMBER_LIST: [{PHONE_NUMBER: '15447200', CATEGORY_ID: 3}]}");
        standin.ServiceServer.put("companies", "{COMPANY_ID: 21, COMPANY_NAME: 'CJ대한통운', PHONE_NUMBER_LIST: [{PHONE_NUMBER: '15881255', CATEGORY_ID: 6}]}");
        // The backslashes are doubled twice, once for the Java literal and once for the JSON text,
        // so the stored expression reads \S+.
        standin.ServiceServer.put("patterns", "{PATTERN_ID: 1, MATCHING_TYPE: 302, REG_EXP: '(\\\\S+카드) 해외승인 \\\\S+ ([A-Z]{3}) ([0-9.,]+)',"
                + " EXTRA_INFO: '{CARD_BRAND_INDEX: 1, CARD_CURRENCY_INDEX: 2, CARD_PAYMENT_INDEX: 3}'}");
        standin.ServiceServer.put("patterns", "{PATTERN_ID: 2, MATCHING_TYPE: 601, REG_EXP: '운송장번호 ([0-9]+)',"
                + " EXTRA_INFO: '{DELIVERY_NUMBER_INDEX: 1, DELIVERY_COMPANY_PHONE_NUMBER: \"15881255\"}'}");
        // The mappings give pattern 1 category 3 and pattern 2 category 6, the categoryId values
        // asserted later.
        standin.ServiceServer.put("patternMappings", "{PATTERN_ID: 1, COMPANY_ID: 11, CATEGORY_ID: 3}");
        standin.ServiceServer.put("patternMappings", "{PATTERN_ID: 2, COMPANY_ID: 21, CATEGORY_ID: 6}");
        standin.ServiceServer.put("deliveries", "{DELIVERY_COMPANY_PHONE_NUMBER: '15881255', DELIVERY_NUMBER: '123456789012',"
                + " DELIVERY_STATUS: 20, DELIVERY_STATUS_TEXT: '배송중', DELIVERY_LOCATION: '서울 중구', DELIVERY_ITEM_NAME: '운동화'}");
        // The rate is keyed by today's date, the day the card message is dated.
        standin.ServiceServer.put("exchangeRates", "{YYYYMMDD: '" + today + "', CURRENCY_LIST: [{CURRENCY: 'USD', EXCHANGE_RATE: 1400.5}]}");
        standin.ServiceServer.put("numbers", "{PHONE_NUMBER: '0215771234', T114_INFO: {CATEGORY_ID: 4, COMPANY_NAME: '행복쇼핑'},"
                + " SPAM_INFO: {SPAM_STATUS: 1, SPAM_REPORT_CNT: 7, SPAM_UNREPORT_CNT: 1}}");
        standin.ServiceServer.put("notices", "{TITLE: '서비스 점검 안내'}");
        AppLauncher.prepareHost();
        // Each pair is a sender's number and a body; the first two numbers belong to the two
        // seeded companies.
        String[][] messages = {{"15447200", CARD}, {"15881255", PARCEL}, {"0215771234", AD}};
        for (String[] message : messages) {
            ContentValues values = new ContentValues();
            values.put("address", message[0]);
            values.put("body", message[1]);
            values.put("type", 1);
            values.put("date", now);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        }

        new AppLauncher().run(null, 12, false);

        // Finds the app's row by its exact text, then the latest tag stored for that message id.
        CardPaymentModel card = TagMsgDao.getLatestByMsgId(message(CARD).id);
        assertEquals("신한카드", card.brand);
        // The matched "25.50" is stored as 25.5; the delta allows for floating-point rounding.
        assertEquals(25.5, card.payment, 0.001);
        assertEquals(3, card.categoryId);
        assertEquals(1400.5, ExchangeRateManager.getInstance().getRateInfo(today).usd, 0.001);
        DeliveryDataModel parcel = InvoiceDao.getInvoice("15881255", "123456789012");
        // The three seeded delivery fields, joined with spaces so one assertion covers them all.
        assertEquals("배송중 서울 중구 운동화", parcel.deliveryStatusText + " " + parcel.deliveryLocation + " " + parcel.deliveryItemName);
        assertEquals(6, TagMsgDao.getLatestByMsgId(message(PARCEL).id).categoryId);
        assertEquals("행복쇼핑", SpamCache.getInstance().getInfo("0215771234", true).name);
        // reportedCount follows SPAM_REPORT_CNT 7 from the number's server info.
        assertEquals(7, BlockListManager.getInstance().getSpamAddress("0215771234", true).reportedCount);
        assertTrue(AppPreferences.getInstance().getBoolean("preference_notice_update_need", false));
    }

    @Test
    public void companyInfoStoredAfterTheCacheReloadedIsFound() throws Exception {
        // Stored before startLoading, so the first load has to bring this number into the cache.
        AddressInfoDao.replaceAddressInfo(CompanyModel.fromJson(new JSONObject("{CATEGORY_ID: 3, COMPANY_NAME: '신한카드'}"), "15447200"));
        SpamCache cache = SpamCache.getInstance();
        cache.startLoading();
        // the cache reloads the stored info it lacked
        for (int i = 0; i < 100 && !cache.contains("15447200"); i++) {
            // Waits in 50 ms steps, up to about five seconds, for the stored number to appear in
            // the cache.
            Thread.sleep(50);
        }
        // Taking and releasing the cache's monitor at once blocks until any current holder lets
        // go.
        synchronized (cache) {
        }

        // Stored after the load, so the cache can hold this number only if it picks it up later.
        AddressInfoDao.replaceAddressInfo(CompanyModel.fromJson(new JSONObject("{CATEGORY_ID: 6, COMPANY_NAME: 'CJ대한통운'}"), "15881255"));
        // held, so no reload runs while the number is looked up
        synchronized (cache) {
            // The number stored after the load must still be found.
            assertNotNull(cache.getInfo("15881255", true));
        }
    }

    @Test
    public void companyInfoOfANumberWithoutConversationGoesWhenTheServerHasNone() throws Exception {
        SpamCache cache = SpamCache.getInstance();
        // Puts a category 4 company for the number straight into the cache.
        cache.updateInfos(shop("행복쇼핑", "0215771234"));

        // the number's lookup answers without company info
        cache.updateFromJson(new JSONObject("{BODY: {INFO_LIST: [{PHONE_NUMBER: '0215771234'}]}}"));
        synchronized (cache) {
            // The server answer listed the number without company info, so its cached entry is
            // gone and the look-up gives null.
            assertNull(cache.getInfo("0215771234", true));
        }
    }

    @Test
    public void changedCompanyInfoReplacesTheCachedOne() throws Exception {
        SpamCache cache = SpamCache.getInstance();
        // held, so no reload from the stored info runs in between
        synchronized (cache) {
            cache.updateInfos(shop("행복쇼핑", "0215775678"));
            // Same number with a different name; the later entry must replace the first.
            cache.updateInfos(shop("행복마트", "0215775678"));
            assertEquals("행복마트", cache.getInfo("0215775678", true).name);
        }
    }

    /** A shop's company info (category 4) as the server sends it for a number. */
    private static ArrayList<CompanyModel> shop(String name, String number) throws Exception {
        // Wraps one CompanyModel in an ArrayList; the number is passed separately because the JSON
        // carries no PHONE_NUMBER.
        return new ArrayList<CompanyModel>(Arrays.asList(
                CompanyModel.fromJson(new JSONObject("{CATEGORY_ID: 4, COMPANY_NAME: '" + name + "'}"), number)));
    }

    private static ChatMessage message(String text) {
        // Takes the first row whose text equals the body, escaped by sqlEscapeString; with no
        // match, get(0) throws IndexOutOfBoundsException.
        return (ChatMessage) MessageDao.getMessagesBySelection("text = " + DatabaseUtils.sqlEscapeString(text)).get(0);
    }
}
