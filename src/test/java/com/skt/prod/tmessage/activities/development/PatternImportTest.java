/*
 * Drives the development pattern-check screen through its three buttons, in order. ServiceServer
 * is given a card company, a card pattern with its mapping, and two development-server samples for
 * that pattern. The app is then run once with one SMS from an unsaved number. Import must copy
 * both samples into DevServerPatternDao. Analysis must count one sample whose client result
 * matches the server's and one that does not. The compare button must report that both ways of
 * listing the conversations agree.
 */
package com.skt.prod.tmessage.activities.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;
import android.widget.TextView;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.database.dao.DevServerPatternDao;
import com.skt.prod.tmessage.database.model.SmsPatternDataModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The pattern check screen imports the development server's pattern table, runs each sample through the client's
 * patterns and counts the results, and compares the two ways of listing the conversations.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternImportTest {

    /**
     * The backslash is doubled once for Java and once more for the quoted string in the record, so
     * the stored regex reads (\S+카드) with a single backslash, as the regExp assertion below
     * expects.
     */
    private static final String PATTERN = "(\\\\S+카드) 승인 ([0-9,]+)원";

    @Test
    public void importAnalysisAndCompare() throws Exception {
        standin.ServiceServer.put("companies", "{COMPANY_ID: 11, COMPANY_NAME: '신한카드', PHONE_NUMBER_LIST: [{PHONE_NUMBER: '15447200', CATEGORY_ID: 3}]}");
        standin.ServiceServer.put("patterns", "{PATTERN_ID: 301, MATCHING_TYPE: 301, REG_EXP: '" + PATTERN + "',"
                + " EXTRA_INFO: '{CARD_BRAND_INDEX: 1, CARD_PAYMENT_INDEX: 2}'}");
        standin.ServiceServer.put("patternMappings", "{PATTERN_ID: 301, COMPANY_ID: 11, CATEGORY_ID: 3}");
        // the server's results: the first as the client finds it, the second with another amount
        standin.ServiceServer.put("devPatterns", "{ID: 4, PATTERN_ID: 301, REG_EXP: '" + PATTERN + "', SENDER: '15447200',"
                + " SMS: '신한카드 승인 12,000원', SERVER_RESULT: '{CARD_BRAND_INDEX: \"신한카드\", CARD_PAYMENT_INDEX: \"12,000원\", CARD_CURRENCY_INDEX: \"KRW\"}'}");
        // Sample 5's SMS says 5,000원 but its server result says 6,000원, so the client's result
        // cannot match it. Sample 4 matches, which gives 성공=1 and 실패=1.
        standin.ServiceServer.put("devPatterns", "{ID: 5, PATTERN_ID: 301, REG_EXP: '" + PATTERN + "', SENDER: '15447200',"
                + " SMS: '신한카드 승인 5,000원', SERVER_RESULT: '{CARD_BRAND_INDEX: \"신한카드\", CARD_PAYMENT_INDEX: \"6,000원\", CARD_CURRENCY_INDEX: \"KRW\"}'}");
        AppLauncher.prepareHost();
        // a conversation with a number nobody saved: it has no display name
        ContentValues sms = new ContentValues();
        sms.put("address", "01098765432");
        sms.put("body", "hello");
        sms.put("date", System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        new AppLauncher().run(null, 12, false);
        TDevelopmentSyncPatternInfoActivity activity = Robolectric.setupActivity(TDevelopmentSyncPatternInfoActivity.class);

        activity.findViewById(R.id.sample_import_btn).performClick();
        AppLauncher.settle();
        ArrayList<SmsPatternDataModel> rows = new ArrayList<>();
        // Only the rows of pattern 301 are kept, and both samples must be among them.
        for (SmsPatternDataModel row : DevServerPatternDao.getAll()) {
            if (row.patternId == 301) {
                rows.add(row);
            }
        }
        assertEquals(2, rows.size());
        // The first kept row is sample 4: its stored regex, sender and SMS joined by spaces.
        assertEquals("(\\S+카드) 승인 ([0-9,]+)원 15447200 신한카드 승인 12,000원", rows.get(0).regExp + " " + rows.get(0).sender + " " + rows.get(0).sms);

        activity.findViewById(R.id.pattern_parser_btn).performClick();
        AppLauncher.settle();
        String counts = ((TextView) activity.findViewById(R.id.sever_result)).getText().toString();
        // Total =2 counts both imported samples.
        assertTrue(counts, counts.contains("Total =2/성공=1/실패=1"));

        activity.findViewById(R.id.check_tagmsg_btn).performClick();
        AppLauncher.settle();
        // The result of the comparison is shown in a custom toast, whose tvMsg text is read here.
        assertEquals("똑같아요", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString());
    }
}
