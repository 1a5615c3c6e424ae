package com.skt.prod.tmessage.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.DatabaseUtils;

import com.skt.prod.oma.mms.transaction.SmsJobsTest;
import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.database.dao.InvoiceDao;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.dao.TagMsgDao;
import com.skt.prod.tmessage.model.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

/**
 * From the launcher start, with the server's patterns: a received card payment and a received parcel notice get
 * their categories and tags, and the categorised message sets the ticker that the app shows when it is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsParserTest {

    private static final String CARD = "[Web발신] 신한카드 해외승인 홍*동 USD 25.50 AMAZON";
    private static final String PARCEL = "[Web발신] CJ대한통운 운송장번호 123456789012 상품을 배송할 예정입니다.";

    /**
     * Looks a message up by its exact text; sqlEscapeString quotes it so the text cannot break the
     * selection, and get(0) throws if no row matches.
     */
    private static ChatMessage message(String text) {
        return (ChatMessage) MessageDao.getMessagesBySelection("text = " + DatabaseUtils.sqlEscapeString(text)).get(0);
    }

    @Test
    public void receivedCardPaymentAndParcelAreTaggedAndSetTheTicker() throws Exception {
        standin.ServiceServer.put("companies", "{COMPANY_ID: 11, COMPANY_NAME: '신한카드', PHONE_NUMBER_LIST: [{PHONE_NUMBER: '15447200', CATEGORY_ID: 3}]}");
        standin.ServiceServer.put("companies", "{COMPANY_ID: 21, COMPANY_NAME: 'CJ대한통운', PHONE_NUMBER_LIST: [{PHONE_NUMBER: '15881255', CATEGORY_ID: 6}]}");
        // Two escaping levels, the Java literal and the quoted server string, leave \S in the
        // pattern; on CARD the three groups capture the card brand, USD and 25.50, the groups that
        // the index fields name.
        standin.ServiceServer.put("patterns", "{PATTERN_ID: 1, MATCHING_TYPE: 302, REG_EXP: '(\\\\S+카드) 해외승인 \\\\S+ ([A-Z]{3}) ([0-9.,]+)',"
                + " EXTRA_INFO: '{CARD_BRAND_INDEX: 1, CARD_CURRENCY_INDEX: 2, CARD_PAYMENT_INDEX: 3}'}");
        // Group 1 captures the 12-digit tracking number, which is stored with the courier phone
        // number given here.
        standin.ServiceServer.put("patterns", "{PATTERN_ID: 2, MATCHING_TYPE: 601, REG_EXP: '운송장번호 ([0-9]+)',"
                + " EXTRA_INFO: '{DELIVERY_NUMBER_INDEX: 1, DELIVERY_COMPANY_PHONE_NUMBER: \"15881255\"}'}");
        standin.ServiceServer.put("patternMappings", "{PATTERN_ID: 1, COMPANY_ID: 11, CATEGORY_ID: 3}");
        standin.ServiceServer.put("patternMappings", "{PATTERN_ID: 2, COMPANY_ID: 21, CATEGORY_ID: 6}");
        AppLauncher.prepareHost();
        AppLauncher launcher = new AppLauncher();
        launcher.run(null, 12, false);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        // the user has left the app when the messages arrive
        launcher.leave();
        SmsJobsTest.receive("15447200", CARD);
        // After the first message the ticker holds that message's category, 3.
        assertEquals(3, AppPreferences.getInstance().getInt("preference_key_categorized_ticker", 0));
        SmsJobsTest.receive("15881255", PARCEL);

        ChatMessage card = message(CARD);
        assertEquals(2, card.categorized);
        assertEquals("신한카드", TagMsgDao.getLatestByMsgId(card.id).brand);
        // The captured 25.50 is stored as 25.5.
        assertEquals(25.5, TagMsgDao.getLatestByMsgId(card.id).payment, 0.001);
        ChatMessage parcel = message(PARCEL);
        assertEquals(6, TagMsgDao.getLatestByMsgId(parcel.id).categoryId);
        assertNotNull(InvoiceDao.getInvoice("15881255", "123456789012"));
        // The second message moves the ticker to its own category, 6, and records its id as the
        // last one.
        assertEquals(6, AppPreferences.getInstance().getInt("preference_key_categorized_ticker", 0));
        assertEquals(parcel.id, AppPreferences.getInstance().getLong("preference_key_categorized_ticker_last_message_id", -1L));
    }
}
