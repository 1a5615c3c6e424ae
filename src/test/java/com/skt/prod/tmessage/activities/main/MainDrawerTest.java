/*
 * One contact and two inbox messages are seeded, and only one of the messages comes from the
 * contact's number. The test first checks how the list titles rows, then how a tab tap and each
 * drawer row move the screen. Drawer positions 0 to categories.size() - 1 match pager pages and
 * categories. Position categories.size() opens the category settings, and the position after it
 * opens the secret room. Started screens are read from the intent queue with next(), and the test
 * builds the secret room itself to check its edit mode.
 */
package com.skt.prod.tmessage.activities.main;

import static com.skt.prod.tmessage.activities.main.MainListsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.secret.SecretMainActivity;
import com.skt.prod.tmessage.activities.settings.category.TCategorySettingsActivity;

/** From the launcher start a tab tap opens its page, the drawer's rows every page of the pager, the category settings and the secret room; rows are titled by name or number. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest {

    @Test
    public void aTabTapAndTheDrawerRowsOpenEveryPageTheCategorySettingsAndTheSecretRoom() throws Exception {
        // This contact row carries the phone mimetype, and its dashed number must still match
        // "01022223333" in the list.
        ContentValues contact = new ContentValues();
        contact.put("contact_id", 1);
        contact.put("raw_contact_id", 1);
        contact.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        contact.put("display_name", "김철수");
        contact.put("data1", "010-2222-3333");
        AppLauncher.prepareHost();
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), contact);
        TMainActivity main = start(new String[][] {{"01022223333", "see you at six"}, {"01099998888", "call me back"}});
        // a number in the contacts is titled by its name, any other by the number
        ListView rows = list(main);
        List<String> titles = new ArrayList<>();
        // Only item rows are counted: the adapter count less header and footer views. Positions
        // are shifted by the header count. For example, one header and two conversations give a
        // count of 3, so positions 1 and 2 are read.
        for (int i = 0; i < rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount(); i++) {
            View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + i, null, rows);
            titles.add(((TextView) row.findViewById(R.id.txt_user_title)).getText().toString());
        }
        // The expected order follows the list rows. The contact's conversation comes first, with
        // start giving it the newer date, and it is followed by the unknown number.
        assertEquals("[김철수, 01099998888]", titles.toString());
        // still at the start, a tap on the card tab shows the card page
        int card = main.setFooterVisibility(3);
        // The tab views are the children of the strip's first child.
        tap(((ViewGroup) main.tabStrip.getChildAt(0)).getChildAt(card));
        assertEquals(card, main.viewPager.getCurrentItem());
        assertEquals(3, main.conversationsFragment.categoryId);
        assertTrue(main.conversationsFragment.getView().isShown());

        ListView drawer = (ListView) main.findViewById(R.id.category_list_view);
        for (int i = 0; i < main.categories.size(); i++) {
            // Drawer position i must show pager page i with the i-th category's id. settle lets
            // the page change finish before the checks run.
            drawer.performItemClick(null, i, 0);
            settle();
            assertEquals(i, main.viewPager.getCurrentItem());
            assertEquals(main.categories.get(i).categoryId, main.conversationsFragment.categoryId);
            assertTrue(main.conversationsFragment.getView().isShown());
        }
        // For the settings row only the started intent's target class is checked.
        drawer.performItemClick(null, main.categories.size(), 0);
        assertEquals(TCategorySettingsActivity.class.getName(), next().getComponent().getClassName());
        // The row is built through the adapter to confirm it is the secret room before it is
        // clicked.
        View last = drawer.getAdapter().getView(main.categories.size() + 1, null, drawer);
        assertEquals(main.getString(R.string.menu_secret_room_title), ((TextView) last.findViewById(R.id.category_name)).getText());
        drawer.performItemClick(null, main.categories.size() + 1, 0);
        Intent secretIntent = next();
        assertEquals(SecretMainActivity.class.getName(), secretIntent.getComponent().getClassName());

        SecretMainActivity secret = Robolectric.buildActivity(SecretMainActivity.class, secretIntent).setup().get();
        settle();
        assertTrue(texts(secret.getWindow().getDecorView()).contains("비밀의 방"));
        ListView secretList = (ListView) secret.findViewById(R.id.listview_category_msg);
        // The long-press listener is called directly at position 0 with no row view. The heading
        // must then show one selected item.
        secretList.getOnItemLongClickListener().onItemLongClick(secretList, null, 0, 0);
        settle();
        assertTrue(secret.editMode);
        assertTrue(texts(secret.getWindow().getDecorView()).contains("1 " + secret.getString(R.string.x_selected)));
    }
}
