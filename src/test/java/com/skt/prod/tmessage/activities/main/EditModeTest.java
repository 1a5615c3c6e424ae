/*
 * One test takes a pair of conversations through the main list's edit-mode footer options,
 * checking after each action the phone's SMS store, the app's DAO tables and the blocked-number
 * store. The order of the steps matters. Mark-as-read, mute, unmute and the category move all act
 * on the same first two rows, which is asserted before muting. Blocking then removes that pair
 * from the SMS store, so the last selection picks up the two remaining conversations, and deleting
 * them leaves the store empty.
 */
package com.skt.prod.tmessage.activities.main;

import static com.skt.prod.tmessage.activities.main.MainListsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.BlockedNumberContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.category.TCategorySettingsActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;
import com.skt.prod.tmessage.database.dao.AlarmOffDao;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.CategoryItem;

/** Edit mode on two conversations of the main list marks them read, mutes and unmutes, moves, blocks and deletes them, as the phone's stores and the app's database show. */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest {

    @Test
    public void editModeMarksReadMutesMovesBlocksAndDeletesTwoConversations() throws Exception {
        // Each entry has only an address and a body, so start stores all four messages with read
        // 0. That is what makes the mark-as-read step observable.
        TMainActivity main = start(new String[][] {{"01011112222", "one"}, {"01033334444", "two"},
                {"01055556666", "three"}, {"01077778888", "four"}});

        List<String> pair = selectTwo(main);
        assertEquals(2, pair.size());
        // Marking as read is checked in both stores. The provider's read column must turn to "1",
        // and the app's table must keep no message with read 0 for that address.
        tap(option(main, R.string.menu_all_mark_as_read));
        for (String address : pair) {
            // get(0) relies on start having inserted exactly one message per address.
            assertEquals("1", column("content://sms", "read", "address = '" + address + "'").get(0));
            assertTrue(MessageDao.getMessagesBySelection("read = 0 AND address = '" + address + "'").isEmpty());
        }

        // Selecting again must give the same addresses in the same order, so mute and the category
        // move act on the pair just marked read.
        assertEquals(pair, selectTwo(main));
        tap(option(main, R.string.alarm_off));
        // Muting stores one alarm-off item per selected conversation, which makes two here.
        assertEquals(2, AlarmOffDao.getAlarmOffItems().size());
        // The return value is not needed here, but a fresh selection is, because the footer label
        // read next depends on it.
        selectTwo(main);
        // both muted: the same option now turns the alarm back on
        assertEquals(main.getString(R.string.alarm_on), ((TextView) option(main, R.string.alarm_off).findViewById(R.id.footer_option_view_text)).getText());
        tap(option(main, R.string.alarm_off));
        assertEquals(0, AlarmOffDao.getAlarmOffItems().size());

        // With the first picker entry clicked, this run opens the category settings screen rather
        // than moving the conversations at once.
        selectTwo(main);
        tap(option(main, R.string.menu_add_user_category));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.listview_dialog_list)).performItemClick(null, 0, 0);
        settle();
        Intent newCategory = next();
        assertEquals(TCategorySettingsActivity.class.getName(), newCategory.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the settings screen from
        // it.
        TCategorySettingsActivity settings = Robolectric.buildActivity(TCategorySettingsActivity.class, newCategory).setup().get();
        ((EditText) settings.findViewById(R.id.edit_category_name)).setText("가족");
        tap(settings.actionBar.getItemView(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK));
        // the screen asks for the storage (its background picture) and the user allows it
        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // The requested permission is checked before it is granted.
        assertEquals(storage[0], shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        AppLauncher.allowPermissionRequest(settings);
        settle();
        // The new category is taken to be the last one in the cached list.
        CategoryItem family = (CategoryItem) MessageCacheManager.getCategoryList().get(MessageCacheManager.getCategoryList().size() - 1);
        assertEquals("가족", family.getName());
        // containsAll still passes if the category holds other addresses besides the pair.
        assertTrue(AddressInfoDao.getAddressesByCategory(family.categoryId).containsAll(pair));

        selectTwo(main);
        tap(option(main, R.string.register_spam));
        // Spam registration takes effect only after OK in the confirmation dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        List<String> blocked = column(BlockedNumberContract.BlockedNumbers.CONTENT_URI.toString(), "original_number", null);
        assertTrue(blocked.toString(), blocked.containsAll(pair));
        for (String address : pair) {
            // Blocking must also take the pair's messages out of the SMS store.
            assertTrue(column("content://sms", "address", null).toString(), !column("content://sms", "address", null).contains(address));
        }

        // With the blocked pair gone, these are the two remaining conversations out of four.
        List<String> rest = selectTwo(main);
        tap(option(main, R.string.delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Four messages, less two blocked and two deleted, leaves none in the SMS store.
        assertTrue(column("content://sms", "address", null).isEmpty());
        assertTrue(MessageDao.getMessagesBySelection("address IN ('" + rest.get(0) + "', '" + rest.get(1) + "')").isEmpty());
    }
}
