package com.skt.prod.tmessage.activities.messages;

import static com.skt.prod.tmessage.activities.messages.ConversationRun.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.ProgressDialog2;
import com.skt.prod.tmessage.database.dao.MessageDao;

/** The footer of a conversation's selection mode acts on the selected messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageFooterTest {

    @Test
    public void footerCopiesLocksReportsSharesAndDeletesSelectedMessages() throws Exception {
        AppLauncher.prepareHost();
        long t = System.currentTimeMillis() - 600000;
        sms("01022223333", "first note", "inbox", t);
        sms("01022223333", "second note", "inbox", t + 60000);
        TMessagesActivity screen = ConversationRun.open(ConversationRun.main(), "second note");
        TMessagesFragment page = (TMessagesFragment) screen.getCurrentFragment();

        // a long press selects a message; with a second one, lock and unlock go by the footer's label
        select(page, 0, 1);
        assertEquals(2, page.messageAdapter.getSelectedItems().size());
        page.getView().findViewById(R.string.lock_msg).performClick();
        AppLauncher.settle();
        assertEquals(2, MessageDao.getMessagesBySelection("locked = 1").size());
        select(page, 0, 1);
        assertEquals(screen.getString(R.string.unlock_msg), page.getFooterOptionText(R.string.lock_msg));
        page.getView().findViewById(R.string.lock_msg).performClick();
        AppLauncher.settle();
        assertEquals(0, MessageDao.getMessagesBySelection("locked = 1").size());

        // copy and forward (share to another app) take one message
        select(page, 1);
        page.getView().findViewById(R.string.text_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("second note", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        select(page, 1);
        page.getView().findViewById(R.string.forwarding).performClick();
        AppLauncher.settle();
        shadowOf(ConversationRun.app()).getLatestPopupWindow().getContentView().findViewById(R.id.forward_by_another).performClick();
        AppLauncher.settle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(ConversationRun.app()).getNextStartedActivity().getAction());

        // a report sends both messages and closes its progress when the answer comes
        select(page, 0, 1);
        page.getView().findViewById(R.string.report_categorize).performClick();
        AppLauncher.settle();
        String report = standin.ServiceServer.posted("ReportSmsSample").get(0).toString();
        assertTrue(report, report.contains("first note") && report.contains("second note"));
        assertNull(ConversationRun.dialog(ProgressDialog2.class));

        // delete asks whether to take the locked message too: unticked it stays, ticked it goes, in the app and the
        // phone's store alike
        select(page, 0);
        page.getView().findViewById(R.string.lock_msg).performClick();
        AppLauncher.settle();
        select(page, 0, 1);
        page.getView().findViewById(R.string.delete).performClick();
        ConversationRun.dialog(BaseDialog.class).findViewById(R.id.btn_ok).performClick();
        AppLauncher.settle();
        assertStores(1);
        select(page, 0);
        page.getView().findViewById(R.string.delete).performClick();
        ConversationRun.dialog(BaseDialog.class).findViewById(R.id.checkbox_msg_layout).performClick();
        ConversationRun.dialog(BaseDialog.class).findViewById(R.id.btn_ok).performClick();
        AppLauncher.settle();
        assertStores(0);
    }

    /** The app's table and the phone's store each hold that many messages. */
    private static void assertStores(int count) {
        assertEquals(count, MessageDao.getMessagesBySelection(null).size());
        try (Cursor phone = ConversationRun.app().getContentResolver().query(Uri.parse("content://sms"), null, null, null, null)) {
            assertEquals(count, phone.getCount());
        }
    }

    /** A long press on the first row given, then taps on the others. */
    private static void select(TMessagesFragment page, int... rows) throws Exception {
        ListView list = page.messageList;
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(rows[0]), rows[0], 0);
        for (int i = 1; i < rows.length; i++) {
            list.performItemClick(list.getChildAt(rows[i]), rows[i], 0);
        }
        AppLauncher.settle();
    }
}
