/*
 * Checks the spam-suspicion page end to end. Two numbers are registered on ServiceServer as spam,
 * three messages arrive through SettingsRun, and the pager is moved to its last page. The page is
 * then found among the main screen's fragments. Releasing one suspicion from its conversation's
 * menu must swap the menu rows and drop that conversation from the page. The page header's
 * clean-up, once confirmed in its dialog, must then delete only what is still listed, which
 * phoneBodies checks against the platform SMS store.
 */
package com.skt.prod.tmessage.activities.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.SettingsRun;

/**
 * A number that the server holds as spam gets its conversation on the spam-suspicion page, whose clean-up deletes it;
 * a suspicion the user releases leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SpamSuspicionPageTest {

    /**
     * Reads every body from the platform SMS provider, sorted ascending on the date column, so the
     * result is oldest first.
     */
    private static List<String> phoneBodies() {
        List<String> bodies = new ArrayList<>();
        Cursor sms = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://sms"), null, null, null, "date");
        while (sms.moveToNext()) {
            bodies.add(sms.getString(sms.getColumnIndex("body")));
        }
        sms.close();
        return bodies;
    }

    @Test
    public void serversSpamNumberIsListedAndCleanedUp() throws Exception {
        standin.ServiceServer.start();
        // Both numbers get SPAM_STATUS 1. The third sender, a mobile number, has no record, so its
        // message stays off the page.
        standin.ServiceServer.put("numbers", "{PHONE_NUMBER: '0215889999', SPAM_INFO: {SPAM_STATUS: 1, SPAM_REPORT_CNT: 30}}");
        standin.ServiceServer.put("numbers", "{PHONE_NUMBER: '0215887777', SPAM_INFO: {SPAM_STATUS: 1, SPAM_REPORT_CNT: 30}}");
        Activity main = SettingsRun.main();
        SettingsRun.receive("0215889999", "저금리 대출 광고", 1);
        SettingsRun.receive("01033334444", "점심 먹자", 2);
        SettingsRun.receive("0215887777", "급전 대출 안내", 3);

        // the user swipes to the last page
        ViewPager pager = main.findViewById(R.id.pager);
        // The suspicion page must be the pager's last page; its title is checked before swiping,
        // so a missing page fails here rather than in the fragment search.
        assertEquals(main.getString(R.string.category_menu_suspicous_spam_title),
                pager.getAdapter().getPageTitle(pager.getAdapter().getCount() - 1).toString());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        SettingsRun.settle();
        Fragment page = null;
        // Keeps the last TSpamSuspicionConversationsFragment among the attached fragments; if none
        // is attached, page stays null and the view reads below fail.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            page = fragment instanceof TSpamSuspicionConversationsFragment ? fragment : page;
        }
        List<String> texts = new ArrayList<>();
        AppLauncher.texts(page.getView(), texts);
        assertTrue(texts.toString(), texts.contains("저금리 대출 광고") && !texts.contains("점심 먹자"));

        // the user releases one suspicion in its conversation: it leaves the page, and the menu offers marking it
        Activity conversation = SettingsRun.tap(main, "급전 대출 안내");
        SettingsRun.menuRow(conversation, R.string.spam_suspicion_msg_unregister).performClick();
        SettingsRun.settle();
        // Releasing leaves no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, SettingsRun.menuRow(conversation, R.string.spam_suspicion_msg_unregister).getVisibility());
        assertEquals(View.VISIBLE, SettingsRun.menuRow(conversation, R.string.register_as_spam_number).getVisibility());
        texts.clear();
        AppLauncher.texts(page.getView(), texts);
        assertTrue(texts.toString(), texts.contains("저금리 대출 광고") && !texts.contains("급전 대출 안내"));

        // The header action is the page's clean-up, and the OK button of its confirmation dialog
        // runs the deletion.
        page.getView().findViewById(R.id.conversation_list_header_action_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        SettingsRun.settle();
        // Only 저금리 대출 광고 is gone; the ordinary message and the released one remain, in date order.
        assertEquals("[점심 먹자, 급전 대출 안내]", phoneBodies().toString());
        texts.clear();
        AppLauncher.texts(page.getView(), texts);
        // The deleted conversation has also left the page's list.
        assertTrue(texts.toString(), !texts.contains("저금리 대출 광고"));
    }
}
