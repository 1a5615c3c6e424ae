/*
 * Checks two developer rows that repeat server requests, and the exchange rate test screen.
 * ServiceServer is given a foreign-payment card pattern, a rate for today and a spam number. One
 * app run over an overseas card payment and an ad from that number records the first requests.
 * Each of the two rows in TDevClientTempListActivity must then add exactly one more request of its
 * kind. The rate screen must count the stored rate and write it to a CSV file under
 * exchangeRateDir.
 */
package com.skt.prod.tmessage.activities.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The client test rows ask the server again for the rates of the foreign payments' dates and for the spam numbers'
 * info; the exchange rate test screen lists the stored rates and saves them as CSV.
 */
@RunWith(RobolectricTestRunner.class)
public class TDevClientTempListActivityTest {

    /**
     * tapRow builds each row from the adapter instead of searching laid-out children, so a row
     * that is off screen is still found; the click goes to the row's itemLayout.
     */
    private static void tapRow(Activity screen, String title) {
        // taps closer than 500 ms apart count once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView list = screen.findViewById(R.id.settingListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                row.findViewById(R.id.itemLayout).performClick();
                return;
            }
        }
        // An unknown title fails the test with the title in the message.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void rowsAskTheServerAndTheRatesAreListedAndSaved() throws Exception {
        // The messages are dated one minute ago and today is formatted from that same instant, so
        // the payment's date and the rate's date agree even just after midnight.
        long now = System.currentTimeMillis() - 60000L;
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(now));
        standin.ServiceServer.put("companies", "{COMPANY_ID: 11, COMPANY_NAME: '신한카드', PHONE_NUMBER_LIST: [{PHONE_NUMBER: '15447200', CATEGORY_ID: 3}]}");
        // The pattern's groups are the card name, the three-letter currency and the amount; for
        // the first SMS the last two are USD and 25.50.
        standin.ServiceServer.put("patterns", "{PATTERN_ID: 1, MATCHING_TYPE: 302, REG_EXP: '(\\\\S+카드) 해외승인 \\\\S+ ([A-Z]{3}) ([0-9.,]+)',"
                + " EXTRA_INFO: '{CARD_BRAND_INDEX: 1, CARD_CURRENCY_INDEX: 2, CARD_PAYMENT_INDEX: 3}'}");
        standin.ServiceServer.put("patternMappings", "{PATTERN_ID: 1, COMPANY_ID: 11, CATEGORY_ID: 3}");
        // A single rate, USD at 1400.5, for today's date.
        standin.ServiceServer.put("exchangeRates", "{YYYYMMDD: '" + today + "', CURRENCY_LIST: [{CURRENCY: 'USD', EXCHANGE_RATE: 1400.5}]}");
        standin.ServiceServer.put("numbers", "{PHONE_NUMBER: '0215771234', SPAM_INFO: {SPAM_STATUS: 1, SPAM_REPORT_CNT: 7, SPAM_UNREPORT_CNT: 1}}");
        AppLauncher.prepareHost();
        String[][] sms = {{"15447200", "[Web발신] 신한카드 해외승인 홍*동 USD 25.50 AMAZON"}, {"0215771234", "[Web발신] 행복쇼핑 특가 안내 오늘만 50% 할인합니다"}};
        for (String[] one : sms) {
            ContentValues values = new ContentValues();
            values.put("address", one[0]);
            values.put("body", one[1]);
            values.put("date", now);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        }
        new AppLauncher().run(null, 12, false);
        // Both lists are copied after the run, so the size comparisons below count only what the
        // two row taps add.
        List<JSONObject> rates = new ArrayList<>(standin.ServiceServer.posted("GetExchangeRateList"));
        List<JSONObject> spam = new ArrayList<>(standin.ServiceServer.posted("GetT114SpamInfo"));

        TDevClientTempListActivity rows = Robolectric.buildActivity(TDevClientTempListActivity.class).setup().get();
        tapRow(rows, "Migration시 환율 정보 가져오기 테스트");
        AppLauncher.settle();
        tapRow(rows, "Spam 번호만 가져오기");
        AppLauncher.settle();
        List<JSONObject> ratesNow = standin.ServiceServer.posted("GetExchangeRateList");
        List<JSONObject> spamNow = standin.ServiceServer.posted("GetT114SpamInfo");
        // Each row adds exactly one request: the newest rate request carries today's date, and the
        // newest spam request carries the ad's number.
        assertEquals(rates.size() + 1, ratesNow.size());
        assertTrue(ratesNow.get(ratesNow.size() - 1).toString().contains(today));
        assertEquals(spam.size() + 1, spamNow.size());
        assertTrue(spamNow.get(spamNow.size() - 1).toString().contains("0215771234"));

        TDevExchangeRateTestActivity screen = Robolectric.buildActivity(TDevExchangeRateTestActivity.class).setup().get();
        AppLauncher.settle();
        // The screen counts one stored rate, the USD rate from the run.
        assertEquals("환율 정보가 1개 있습니다", ((TextView) screen.findViewById(R.id.sever_result)).getText().toString());
        screen.findViewById(R.id.do_save_btn).performClick();
        AppLauncher.settle();
        // The toast reads the save directory followed by 에 저장Success.
        assertEquals(TDevExchangeRateTestActivity.exchangeRateDir + "에 저장Success", ShadowToast.getTextOfLatestToast());
        String csv = new String(Files.readAllBytes(new File(TDevExchangeRateTestActivity.exchangeRateDir, "url_preview_result.csv").toPath()),
                StandardCharsets.UTF_8);
        // The CSV has a line that starts with today's date and 1400.5 and is followed by more
        // columns; the leading newline means it is not the file's first line.
        assertTrue(csv, csv.contains("\n" + today + ",1400.5,"));
    }
}
