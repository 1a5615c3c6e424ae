/*
 * Blocks one number and one word through the settings screens, delivers five messages, and then
 * checks the spam box against both MessageDao and the list adapter. The texts helper reads message
 * texts for a MessageDao selection. The act helper runs a multi-row footer action and confirms its
 * dialog. Restore has to run before delete, because the delete step expects exactly the two rows
 * that restore leaves behind.
 */
package com.skt.prod.tmessage.activities.spam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.SettingsRun;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

/** Messages from a blocked number or with a blocked word go to the spam box, which lists, restores and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class TSpamMessagesActivityTest {

    /**
     * Each element is iterated as Object and cast to ChatMessage, so the result keeps whatever
     * order getMessagesBySelection returns.
     */
    private static List<String> texts(String selection) {
        List<String> texts = new ArrayList<>();
        for (Object message : MessageDao.getMessagesBySelection(selection)) {
            texts.add(((ChatMessage) message).text);
        }
        return texts;
    }

    /** Selects the first rows of the box and confirms the footer action. */
    private static void act(Activity box, int rows, int action) throws Exception {
        // The MORE item is clicked before any row. Rows are then picked by position 0..rows-1, so
        // with the box sorted newest first, rows = 2 selects the two newest messages.
        box.getWindow().getDecorView().findViewWithTag(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE).performClick();
        ListView list = box.findViewById(R.id.listview_messages);
        for (int i = 0; i < rows; i++) {
            shadowOf(list).performItemClick(i);
        }
        box.findViewById(action).performClick();
        // The footer action only opens a confirmation dialog, and its OK button carries the action
        // out. settle then lets that work finish before the caller asserts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        SettingsRun.settle();
    }

    @Test
    public void blockedMessagesAreListedRestoredAndDeleted() throws Exception {
        // Both the number screen and the word screen are opened from this one block activity, and
        // so is the spam box later.
        Activity block = SettingsRun.open(SettingsRun.settings(), R.string.settings_block);
        Activity numbers = SettingsRun.open(block, R.string.register_spam_number_setting_menu);
        ((EditText) numbers.findViewById(R.id.edit_add_spam_number)).setText("01077778888");
        numbers.findViewById(R.id.btn_add_spam_number).performClick();
        Activity words = SettingsRun.open(block, R.string.settings_spam_block_by_word);
        ((EditText) words.findViewById(R.id.edit_spam_word)).setText("대출");
        words.findViewById(R.id.add_spam_confirm).performClick();
        // Settling here stores the blocked number and word before any message arrives, so the
        // filters apply to all five.
        SettingsRun.settle();

        // Messages 1 and 3 come from the blocked number, and 2 and 5 contain the blocked word.
        // Message 4 matches neither, so it alone should reach the inbox.
        SettingsRun.receive("01077778888", "광고 하나", 1);
        SettingsRun.receive("01022223333", "저금리 대출 안내", 2);
        SettingsRun.receive("01077778888", "광고 둘", 3);
        SettingsRun.receive("01044445555", "점심 먹자", 4);
        SettingsRun.receive("01055556666", "대출 한도 조회", 5);

        Activity box = SettingsRun.open(block, R.string.settings_spam_edit_messages);
        ListView list = box.findViewById(R.id.listview_messages);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            listed.add(((ChatMessage) list.getAdapter().getItem(i)).text);
        }
        // Newest first by the third argument: 5, 3, 2, 1, with message 4 absent.
        assertEquals("[대출 한도 조회, 광고 둘, 저금리 대출 안내, 광고 하나]", listed.toString());

        // the two newest back to the inbox: the phone's store and the app's list
        act(box, 2, R.string.restore);
        // Restoring rows 0 and 1 (messages 5 and 3) moves them to box 0 next to message 4 and
        // leaves 1 and 2 in box 11.
        assertEquals("[광고 하나, 저금리 대출 안내]", texts("box = 11").toString());
        assertEquals("[광고 둘, 점심 먹자, 대출 한도 조회]", texts("box = 0").toString());
        // The platform SMS inbox also holds three: message 4 plus the two restored ones.
        Cursor inbox = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://sms/inbox"),
                null, null, null, "date");
        assertEquals(3, inbox.getCount());
        inbox.close();
        // The open box drops the restored rows without being reopened.
        assertEquals(2, list.getAdapter().getCount());

        // The two rows left are deleted, which empties both the DAO's box 11 and the adapter.
        act(box, 2, R.string.delete);
        assertEquals("[]", texts("box = 11").toString());
        assertEquals(0, list.getAdapter().getCount());
    }
}
