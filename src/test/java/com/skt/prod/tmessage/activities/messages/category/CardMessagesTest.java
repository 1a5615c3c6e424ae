package com.skt.prod.tmessage.activities.messages.category;

import static com.skt.prod.tmessage.activities.main.MainListsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.main.TMainActivity;

/**
 * The card tab's header opens the card summary (whose month picker shows last month), the card conversation its card
 * pages (whose tabs turn them), and the parcel tab's header the parcel summary, over the messages that the server's patterns tag.
 */
@RunWith(RobolectricTestRunner.class)
public class CardMessagesTest {

    @Test
    public void cardSummaryAndPagesShowADomesticAndAnAbroadCard() throws Exception {
        // Today's date is written in the rate table's format, so the rate below applies to
        // payments made today.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        standin.ServiceServer.put("companies", "{COMPANY_ID: 11, COMPANY_NAME: '신한카드', PHONE_NUMBER_LIST: [{PHONE_NUMBER: '15447200', CATEGORY_ID: 3}]}");
        // EXTRA_INFO maps each pattern's groups to the brand, the card number and the amount, and
        // the abroad pattern also takes the currency, with the amount last.
        standin.ServiceServer.put("patterns", "{PATTERN_ID: 1, MATCHING_TYPE: 300, REG_EXP: '(\\\\S+카드)\\\\((\\\\d{4})\\\\) 승인 \\\\S+ ([0-9,]+)원',"
                + " EXTRA_INFO: '{CARD_BRAND_INDEX: 1, CARD_NUM_INDEX: 2, CARD_PAYMENT_INDEX: 3}'}");
        standin.ServiceServer.put("patterns", "{PATTERN_ID: 2, MATCHING_TYPE: 302, REG_EXP: '(\\\\S+카드)\\\\((\\\\d{4})\\\\) 해외승인 \\\\S+ ([A-Z]{3}) ([0-9.,]+)',"
                + " EXTRA_INFO: '{CARD_BRAND_INDEX: 1, CARD_NUM_INDEX: 2, CARD_CURRENCY_INDEX: 3, CARD_PAYMENT_INDEX: 4}'}");
        standin.ServiceServer.put("patternMappings", "{PATTERN_ID: 1, COMPANY_ID: 11, CATEGORY_ID: 3}");
        standin.ServiceServer.put("patternMappings", "{PATTERN_ID: 2, COMPANY_ID: 11, CATEGORY_ID: 3}");
        // At 1400 per USD, the abroad payment of USD 25.50 counts as 35,700원.
        standin.ServiceServer.put("exchangeRates", "{YYYYMMDD: '" + today + "', CURRENCY_LIST: [{CURRENCY: 'USD', EXCHANGE_RATE: 1400}]}");
        // a payment of last month, which the summary's month picker offers
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Day 10 exists in every month, so the payment falls inside last month.
        lastMonth.set(Calendar.DAY_OF_MONTH, 10);
        AppLauncher.prepareHost();
        // The payment is stored before start, so it is there when the main list loads; the two
        // start messages are this month's payments.
        inbox("15447200", "[Web발신] 신한카드(1234) 승인 홍*동 8,000원 서점", lastMonth.getTimeInMillis(), 1);
        TMainActivity main = start(new String[][] {{"15447200", "[Web발신] 신한카드(1234) 승인 홍*동 12,300원 카페"},
                {"15447200", "[Web발신] 신한카드(5678) 해외승인 홍*동 USD 25.50 AMAZON"}});
        ((ListView) main.findViewById(R.id.category_list_view)).performItemClick(null, main.setFooterVisibility(3), 0);
        settle();
        tap(main.conversationsFragment.getView().findViewById(R.id.conversation_list_header_action_btn));
        // The summary is built from the intent that the header button started, with its class
        // taken from the intent's component.
        Activity summary = Robolectric.buildActivity(Class.forName(next().getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
        settle();
        List<String> texts = texts(summary.getWindow().getDecorView());
        // the company's row lists both payments
        ListView rows = (ListView) summary.findViewById(R.id.card_listview);
        // Runs the main-looper work due within 1.1 seconds before the row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        settle();
        texts = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The domestic 12,300원 and the converted 35,700원 both show, and "USD 25.50" keeps the
        // original amount beside them.
        assertTrue(texts.toString(), texts.contains("12,300원") && texts.contains("USD 25.50") && texts.contains("35,700원"));
        // the picker opened from the month label shows last month's label, total and row
        tap(summary.findViewById(R.id.card_year_month));
        ViewGroup months = (ViewGroup) ((ViewGroup) summary.findViewById(R.id.month_picker)).getChildAt(0);
        tap(months.getChildAt(months.getChildCount() - 2)); // the month before the current one
        texts = texts(summary.getWindow().getDecorView());
        // Last month holds only the 8,000원 payment, while 48,000 would be this month's 12,300 +
        // 35,700, which must not appear under last month.
        assertTrue(texts.toString(), texts.contains(new SimpleDateFormat("yyyy년 M월").format(lastMonth.getTime()))
                && texts.contains("8,000") && texts.contains("총 8,000원") && !texts.contains("48,000"));

        // The first row after the list's headers is the card conversation.
        list(main).performItemClick(null, list(main).getHeaderViewsCount(), 0);
        settle();
        Intent cards = next();
        ActivityController<TCardMessagesActivity> controller = Robolectric.buildActivity(TCardMessagesActivity.class, cards).setup();
        TCardMessagesActivity pages = controller.get();
        settle();
        ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
        // The adapter holds three pages, and the tab tapped at index 2 below is the last of them.
        assertEquals(3, pager.getAdapter().getCount());
        texts = texts(pages.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("12,300원") && texts.contains("USD 25.50") && texts.contains("35,700원"));
        // a tap on the last tab shows its page
        tap(((ViewGroup) ((ViewGroup) pages.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2));
        // Tabs and pages share indexes, so the third tab selects page 2.
        assertEquals(2, pager.getCurrentItem());

        // once the screen is made again, selection on another page hides the tabs
        controller.recreate();
        settle();
        pages = controller.get();
        tap(((ViewGroup) ((ViewGroup) pages.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1));
        ListView messages = (ListView) pages.currentFragment.getView().findViewById(R.id.listview_messages);
        // The long press goes straight through the list's listener on row 0, with no view passed.
        messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);
        settle();
        // While items are being selected, the tab frame is gone.
        assertEquals(View.GONE, pages.findViewById(R.id.tap_frame).getVisibility());
    }
}
