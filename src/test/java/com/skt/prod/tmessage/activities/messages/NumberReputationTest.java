package com.skt.prod.tmessage.activities.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.EvaluateNumberDialog;
import com.skt.prod.tmessage.activities.widget.EvaluatedNumberInfoDialog;

import standin.ServiceServer;

/** A conversation with an unknown number shows what other users reported of it, and takes, edits and removes the user's rating. */
@RunWith(RobolectricTestRunner.class)
public class NumberReputationTest {

    @Test
    public void unknownNumberShowsItsReputationAndTakesEditsAndRemovesARating() throws Exception {
        AppLauncher.prepareHost();
        // Category 11 is of TYPE 1 and category 21 of TYPE 2, and the reports below use the same
        // two types.
        ServiceServer.put("userReportCategories", "{USER_REPORT_CATEGORY_ID: 11, NAME: '택배', SEQ: 1, EXPOSURE_YN: 'Y', TYPE: 1}");
        ServiceServer.put("userReportCategories", "{USER_REPORT_CATEGORY_ID: 21, NAME: '대출 권유', SEQ: 2, EXPOSURE_YN: 'Y', TYPE: 2}");
        // Two TYPE 2 reports under category 21 and one TYPE 1 report under 11 give the header's
        // first reading, [1, 2, 대출 권유].
        ServiceServer.put("userReports", "{PHONE_NUMBER: '01077778888', USER_ID: 901, TYPE: 2, USER_REPORT_CATEGORY_ID: 21}");
        ServiceServer.put("userReports", "{PHONE_NUMBER: '01077778888', USER_ID: 902, TYPE: 2, USER_REPORT_CATEGORY_ID: 21}");
        ServiceServer.put("userReports", "{PHONE_NUMBER: '01077778888', USER_ID: 903, TYPE: 1, USER_REPORT_CATEGORY_ID: 11}");
        ConversationRun.sms("01077778888", "loan offer today", "inbox", System.currentTimeMillis() - 60000);
        // The conversation is found on the main list by the message's text.
        TMessagesActivity screen = ConversationRun.open(ConversationRun.main(), "loan offer today");
        View page = screen.getCurrentFragment().getView();
        AppLauncher.settle();

        // one like, two dislikes, the most reported category, and the buttons of a number not rated yet
        assertEquals("[1, 2, 대출 권유]", ConversationRun.texts(page.findViewById(R.id.layout_evaluate_info_header_info_container)).toString());
        // The rating buttons are shown while the user hasn't rated the number.
        assertTrue(page.findViewById(R.id.evaluate_number_header_button_container).isShown());
        // the report is asked for once, not again while the screen sits
        assertEquals(1, reportLists());

        page.findViewById(R.id.evaluate_number_header_like_button).performClick();
        AppLauncher.settle();
        EvaluateNumberDialog picker = ConversationRun.dialog(EvaluateNumberDialog.class);
        ((ViewGroup) picker.findViewById(R.id.dialog_evaluate_number_category_list)).getChildAt(0).performClick();
        // OK sends the rating with the first category of the list, 택배 (id 11).
        picker.findViewById(R.id.btn_ok).performClick();
        AppLauncher.settle();

        JSONObject rating = ServiceServer.posted("MergeUserReport").get(0);
        // The posted body is matched as text, so it only has to contain the number and the
        // category id somewhere.
        assertTrue(rating.toString(), rating.toString().contains("01077778888") && rating.toString().contains("11"));
        // The user's like raises the likes from 1 to 2, the dislikes stay at 2, and the shown
        // category becomes 택배.
        assertEquals("[2, 2, 택배]", ConversationRun.texts(page.findViewById(R.id.layout_evaluate_info_header_info_container)).toString());
        View edit = page.findViewById(R.id.layout_evaluate_info_header_edit_info);
        // Once the number is rated, the header offers editing in place of the buttons.
        assertEquals(screen.getString(R.string.edit_evaluate), ((TextView) edit).getText().toString());

        // editing turns the like into a dislike; the edit page's delete, once confirmed, removes the rating
        edit.performClick();
        EvaluatedNumberInfoDialog editor = ConversationRun.dialog(EvaluatedNumberInfoDialog.class);
        editor.findViewById(R.id.dialog_edit_evaluate_hate_button).performClick();
        editor.findViewById(R.id.btn_ok).performClick();
        AppLauncher.settle();
        // The second merge carries TYPE 2, a dislike, so the header moves from [2, 2] to [1, 3].
        assertEquals(2, ServiceServer.posted("MergeUserReport").get(1).getInt("TYPE"));
        assertEquals("[1, 3, 대출 권유]", ConversationRun.texts(page.findViewById(R.id.layout_evaluate_info_header_info_container)).toString());
        edit.performClick();
        ConversationRun.dialog(EvaluatedNumberInfoDialog.class).findViewById(R.id.dialog_edit_evaluate_delete_button).performClick();
        // Deleting asks for confirmation first, and only its OK posts RemoveUserReport.
        ConversationRun.dialog(ReportConfirmDialog.class).findViewById(R.id.btn_ok).performClick();
        AppLauncher.settle();
        assertEquals(1, ServiceServer.posted("RemoveUserReport").size());
        // With the rating removed, the counts return to the seeded [1, 2, 대출 권유] and the rating
        // buttons show again.
        assertEquals("[1, 2, 대출 권유]", ConversationRun.texts(page.findViewById(R.id.layout_evaluate_info_header_info_container)).toString());
        assertTrue(page.findViewById(R.id.evaluate_number_header_button_container).isShown());
    }

    private static int reportLists() {
        List<JSONObject> asked = ServiceServer.posted("GetUserReportList");
        int count = 0;
        for (JSONObject body : asked) {
            // Counts only the requests whose body names this number, so lookups for other numbers
            // add nothing; the header check above expects 1.
            count += body.toString().contains("01077778888") ? 1 : 0;
        }
        return count;
    }
}
