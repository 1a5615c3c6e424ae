package com.skt.prod.tmessage.activities.main;

import static com.skt.prod.tmessage.activities.main.MainListsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.provider.BlockedNumberContract;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.category.TCategorySettingsActivity;
import com.skt.prod.tmessage.database.dao.AlarmOffDao;
import com.skt.prod.tmessage.database.dao.MessageDao;

/** Edit mode on two conversations of the main list marks them read, mutes and unmutes, moves, blocks and deletes them, as the phone's stores and the app's database show. */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest {

    @Test
    public void editModeMarksReadMutesMovesBlocksAndDeletesTwoConversations() throws Exception {
        TMainActivity main = start(new String[][] {{"01011112222", "one"}, {"01033334444", "two"},
                {"01055556666", "three"}, {"01077778888", "four"}});

        List<String> pair = selectTwo(main);
        assertEquals(2, pair.size());
        tap(option(main, R.string.menu_all_mark_as_read));
        for (String address : pair) {
            assertEquals("1", column("content://sms", "read", "address = '" + address + "'").get(0));
            assertTrue(MessageDao.getMessagesBySelection("read = 0 AND address = '" + address + "'").isEmpty());
        }

        assertEquals(pair, selectTwo(main));
        tap(option(main, R.string.alarm_off));
        assertEquals(2, AlarmOffDao.getAlarmOffItems().size());
        selectTwo(main);
        // both muted: the same option now turns the alarm back on
        assertEquals(main.getString(R.string.alarm_on), ((TextView) option(main, R.string.alarm_off).findViewById(R.id.footer_option_view_text)).getText());
        tap(option(main, R.string.alarm_off));
        assertEquals(0, AlarmOffDao.getAlarmOffItems().size());

        selectTwo(main);
        tap(option(main, R.string.menu_add_user_category));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.listview_dialog_list)).performItemClick(null, 0, 0);
        settle();
        Intent newCategory = next();
        assertEquals(TCategorySettingsActivity.class.getName(), newCategory.getComponent().getClassName());
        assertEquals(2, newCategory.getParcelableArrayListExtra("category_setting_default_contact_list").size());

        selectTwo(main);
        tap(option(main, R.string.register_spam));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        List<String> blocked = column(BlockedNumberContract.BlockedNumbers.CONTENT_URI.toString(), "original_number", null);
        assertTrue(blocked.toString(), blocked.containsAll(pair));
        for (String address : pair) {
            assertTrue(column("content://sms", "address", null).toString(), !column("content://sms", "address", null).contains(address));
        }

        List<String> rest = selectTwo(main);
        tap(option(main, R.string.delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertTrue(column("content://sms", "address", null).isEmpty());
        assertTrue(MessageDao.getMessagesBySelection("address IN ('" + rest.get(0) + "', '" + rest.get(1) + "')").isEmpty());
    }
}
