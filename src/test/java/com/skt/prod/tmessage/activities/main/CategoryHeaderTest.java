/*
 * Feeds ServiceServer a company, a card-approval pattern and their mapping under category 3. The
 * main list is then started with two matching card messages from 15447200. Clicking the category
 * row at the position returned by setFooterVisibility(3) shows a header that sums 12,000 and 8,000
 * as 20,000, with 승인 2건. The main activity is then paused and stopped, and a third card message is
 * delivered through SettingsRun.receive. A newly built main activity is expected on categoryId
 * 1000, showing the card ticker text.
 */
package com.skt.prod.tmessage.activities.main;

import static com.skt.prod.tmessage.activities.main.MainListsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.test.platform.app.InstrumentationRegistry;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.SettingsRun;

/** Category pages show their header cards from the messages the server's patterns tag, and the main list a ticker for a newly tagged one. */
@RunWith(RobolectricTestRunner.class)
public class CategoryHeaderTest {

    @Test
    public void cardPageHeaderSumsTheMonthAndTheTickerTellsOfANewCardMessage() throws Exception {
        standin.ServiceServer.put("companies", "{COMPANY_ID: 11, COMPANY_NAME: '신한카드', PHONE_NUMBER_LIST: [{PHONE_NUMBER: '15447200', CATEGORY_ID: 3}]}");
        // The first regex group captures the card brand and the second the amount, matching
        // CARD_BRAND_INDEX 1 and CARD_PAYMENT_INDEX 2. The backslashes are doubled twice: once for
        // the Java literal and once more inside the quoted pattern string.
        standin.ServiceServer.put("patterns", "{PATTERN_ID: 1, MATCHING_TYPE: 300, REG_EXP: '(\\\\S+카드) 승인 \\\\S+ ([0-9,]+)원',"
                + " EXTRA_INFO: '{CARD_BRAND_INDEX: 1, CARD_PAYMENT_INDEX: 2}'}");
        standin.ServiceServer.put("patternMappings", "{PATTERN_ID: 1, COMPANY_ID: 11, CATEGORY_ID: 3}");
        TMainActivity main = start(new String[][] {{"15447200", "[Web발신] 신한카드 승인 홍*동 12,000원 스타벅스"},
                {"15447200", "[Web발신] 신한카드 승인 홍*동 8,000원 편의점"}});
        ((ListView) main.findViewById(R.id.category_list_view)).performItemClick(null, main.setFooterVisibility(3), 0);
        settle();
        List<String> header = texts(main.conversationsFragment.getView());
        assertTrue(header.toString(), header.contains("20,000") && header.contains("승인 2건"));

        // the user leaves the app, a card message arrives, the user comes back to the main list
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        SettingsRun.receive("15447200", "[Web발신] 신한카드 승인 홍*동 5,000원 약국", 5);
        TMainActivity back = Robolectric.buildActivity(TMainActivity.class).setup().get();
        settle();
        // The fresh activity is built rather than the old one resumed, and once settled its
        // fragment's categoryId must be 1000.
        assertEquals(1000, back.conversationsFragment.categoryId);
        assertTrue(texts(back.conversationsFragment.getView()).contains("이번 달 카드 사용 내역을 확인하세요."));
    }
}
