/*
 * Seeds the test server with two report categories, spam info and three user reports for one
 * number, then signs the app up anonymously. It runs three asynchronous steps in order: the
 * reputation look-up, the user's own rating, and a spam report. Each callback appends to the
 * shared reports list, and await polls until the list reaches that step's size. Indexes 0, 1 and 2
 * therefore belong to the three steps in turn, with the spam step adding null only as a marker.
 * The rating step passes the look-up's result back in, so it can only follow the first step.
 */
package com.skt.prod.tmessage.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.model.AddressReport;
import com.skt.prod.tmessage.network.api.request.membership.CreateAnonymous;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An unknown number's reputation comes from the server's user reports; the user's own rating and spam report
 * change what the server holds and the app's copy.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberReputationTest {

    /**
     * The one number used for every seeded server row and every app call.
     */
    private static final String NUMBER = "07012345678";

    @Test
    public void reputationOfUnknownNumberAndTheUsersRating() throws Exception {
        // Category 7 is seeded with TYPE 2 and category 8 with TYPE 1, the same pairings the
        // seeded reports use.
        standin.ServiceServer.put("userReportCategories", "{USER_REPORT_CATEGORY_ID: 7, NAME: '대출 권유', SEQ: 1, EXPOSURE_YN: 'Y', TYPE: 2}");
        standin.ServiceServer.put("userReportCategories", "{USER_REPORT_CATEGORY_ID: 8, NAME: '택배 기사', SEQ: 2, EXPOSURE_YN: 'Y', TYPE: 1}");
        standin.ServiceServer.put("numbers", "{PHONE_NUMBER: '" + NUMBER + "', SPAM_INFO: {SPAM_STATUS: 1, SPAM_REPORT_CNT: 3}}");
        standin.ServiceServer.put("userReports", "{PHONE_NUMBER: '" + NUMBER + "', USER_ID: 'other1', TYPE: 2, USER_REPORT_CATEGORY_ID: 7}");
        standin.ServiceServer.put("userReports", "{PHONE_NUMBER: '" + NUMBER + "', USER_ID: 'other2', TYPE: 2, USER_REPORT_CATEGORY_ID: 7}");
        standin.ServiceServer.put("userReports", "{PHONE_NUMBER: '" + NUMBER + "', USER_ID: 'other3', TYPE: 1, USER_REPORT_CATEGORY_ID: 8}");
        AppLauncher.prepareHost();
        // The anonymous sign-up runs before any look-up that goes to the server.
        new CreateAnonymous().executeRequest();
        final List<AddressReport> reports = new ArrayList<>();

        UserReportNumberInfoManager.getInstance().requestReportNumber(NUMBER, new ReportNumberListener() {
            @Override
            public void onSuccess(AddressReport report) {
                reports.add(report);
            }

            @Override
            public void onFailure() {
            }
        });
        await(reports, 1);
        // "1 2 7" means one TYPE 1 report, two TYPE 2 reports, and category 7, which the two TYPE
        // 2 reports share.
        assertEquals("1 2 7", reports.get(0).likeCount + " " + reports.get(0).hateCount + " " + reports.get(0).category);
        assertEquals("대출 권유", UserReportNumberInfoManager.getInstance().getCategory(7).label);

        // the user rates the number as a parcel driver's
        UserReportNumberInfoManager.getInstance().setUserCategory(reports.get(0), UserReportCategory.LIKE, 8, new ReportNumberCallback() {
            @Override
            public void onSuccess(AddressReport report) {
                reports.add(report);
            }

            @Override
            public void onFailure() {
            }
        });
        await(reports, 2);
        // The user's LIKE adds one to the single seeded TYPE 1 report, so the count goes from 1 to
        // 2.
        assertEquals(2, reports.get(1).likeCount);
        // Three seeded reports plus the user's rating make four server rows.
        assertEquals(4, standin.ServiceServer.rows("userReports").size());

        // and reports it as spam: the server's count grows, and the app's next look-up shows it
        BlockListManager.getInstance().setSpam(new ArrayList<>(Collections.singletonList(NUMBER)), true, new CompletionCallback() {
            @Override
            public void onComplete() {
                reports.add(null);
            }
        });
        // The third entry is the null that onComplete adds.
        await(reports, 3);
        // The blocked state is refreshed before the read, so the app's copy takes the server's
        // count: three seeded reports plus this one give 4.
        BlockListManager.refreshBlockedState(NUMBER);
        assertEquals(4, BlockListManager.getInstance().getSpamAddress(NUMBER, true).reportedCount);
    }

    /**
     * Polls up to 100 times, each time advancing the main looper's clock by 100 ms and sleeping
     * 100 ms. It returns quietly on timeout, leaving the failure to the next get or assert.
     */
    private static void await(List<?> results, int size) throws InterruptedException {
        for (int i = 0; i < 100 && results.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
