/*
 * Checks the parcel summary reached from the main screen's parcel tab. ServiceServer is given a
 * parcel company, a pattern whose first group is the tracking number, and a mapping to category 6.
 * Two shipping notices from the company's number are then received through start. The summary must
 * list both tracking numbers with no status yet. Tapping the detail button of one row must show
 * the delivery record that was added after start.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import static com.skt.prod.tmessage.activities.main.MainListsRun.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.main.TMainActivity;

/** The parcel tab's header opens the parcel summary, whose refresh asks the server for a parcel's status. */
@RunWith(RobolectricTestRunner.class)
public class DeliverySummaryTest {

    @Test
    public void parcelSummaryListsTheParcelsAndRefreshShowsTheServersStatus() throws Exception {
        standin.ServiceServer.put("companies", "{COMPANY_ID: 21, COMPANY_NAME: 'CJ대한통운', PHONE_NUMBER_LIST: [{PHONE_NUMBER: '15881255', CATEGORY_ID: 6}]}");
        // Group 1 of REG_EXP captures the digits after 운송장번호, and DELIVERY_NUMBER_INDEX: 1 names
        // that group as the tracking number; for the first notice it is 111122223333.
        standin.ServiceServer.put("patterns", "{PATTERN_ID: 3, MATCHING_TYPE: 601, REG_EXP: '운송장번호 ([0-9]+)',"
                + " EXTRA_INFO: '{DELIVERY_NUMBER_INDEX: 1, DELIVERY_COMPANY_PHONE_NUMBER: \"15881255\"}'}");
        standin.ServiceServer.put("patternMappings", "{PATTERN_ID: 3, COMPANY_ID: 21, CATEGORY_ID: 6}");
        TMainActivity main = start(new String[][] {{"15881255", "[Web발신] CJ대한통운 운송장번호 111122223333 상품을 배송할 예정입니다."},
                {"15881255", "[Web발신] CJ대한통운 운송장번호 444455556666 상품을 배송할 예정입니다."}});
        // the server learns of the first parcel only after the start asked for it
        standin.ServiceServer.put("deliveries", "{DELIVERY_COMPANY_PHONE_NUMBER: '15881255', DELIVERY_NUMBER: '111122223333',"
                + " DELIVERY_STATUS: 20, DELIVERY_STATUS_TEXT: '배송중', DELIVERY_LOCATION: '서울 중구', DELIVERY_ITEM_NAME: '운동화'}");
        ((ListView) main.findViewById(R.id.category_list_view)).performItemClick(null, main.setFooterVisibility(6), 0);
        settle();
        tap(main.conversationsFragment.getView().findViewById(R.id.conversation_list_header_action_btn));
        // The header button only records an intent, so the summary activity is built from the
        // class name in next(), without that intent's extras.
        Activity summary = Robolectric.buildActivity(Class.forName(next().getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
        settle();
        List<String> texts = texts(summary.getWindow().getDecorView());
        // 전체 2건 counts both notices, and no status text appears because start's request found no
        // delivery record.
        assertTrue(texts.toString(), texts.contains("전체 2건") && texts.contains("CJ대한통운 111122223333")
                && texts.contains("CJ대한통운 444455556666") && !texts.contains("배송중"));

        ListView rows = (ListView) summary.findViewById(R.id.delivery_listview);
        // Only rows the ListView has laid out as children are searched; the detail button is
        // tapped on the row of 111122223333.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("CJ대한통운 111122223333")) {
                tap(rows.getChildAt(i).findViewById(R.id.detail_btn));
            }
        }
        texts = texts(summary.getWindow().getDecorView());
        // After the tap, the record's status, location and item name all show on the summary.
        assertTrue(texts.toString(), texts.contains("배송중") && texts.contains("서울 중구") && texts.contains("운동화"));
    }
}
