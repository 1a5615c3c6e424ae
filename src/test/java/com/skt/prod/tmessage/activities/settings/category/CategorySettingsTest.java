/*
 * Drives the category screens end to end and checks the main screen's pages afterwards. The test
 * adds two contacts, two PNG backgrounds (6 px and 7 px) on the service server and an inbox
 * message from the first contact, then launches to the main screen. From the category order screen
 * it drags a row, adds a category through the contact picker and chooses a background for the
 * "all" category. The main screen is paused and stopped with cover while the other screens run,
 * and uncover brings it back. The test then turns to each page to read its title and category, and
 * checks the new page's conversation and the cached background's width.
 */
package com.skt.prod.tmessage.activities.settings.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.TBaseConversationsActivity;
import com.skt.prod.tmessage.activities.contacts.TContactsSelectActivity;
import com.skt.prod.tmessage.activities.conversations.TBaseConversationsFragment;
import com.skt.prod.tmessage.activities.main.MainListsRun;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest;
import com.skt.prod.tmessage.activities.settings.SettingsRun;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.business.BackgroundCache;

/**
 * The category screens: a drag reorders the categories and the main screen's pages follow; a new category with two
 * contacts (refused without a name) gets its page, which lists their conversation; a background of the server's becomes
 * the one the category's page draws.
 */
@RunWith(RobolectricTestRunner.class)
public class CategorySettingsTest {

    /**
     * Every event uses the same down and event time and x = 5; only the action and the y position
     * change, so a down, move, up sequence reads as one drag.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // on the drag handle, at the row's left
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, y, 0));
    }

    /**
     * Header items are found by their style tag; the result is null when the screen has no such
     * item.
     */
    private static View item(Activity screen, ActionBarItemStyle style) {
        return screen.getWindow().getDecorView().findViewWithTag(style);
    }

    /** Each page's title and the category of the list it shows, turned to in order. */
    private static List<String> pages(Activity main) throws Exception {
        ViewPager pager = main.findViewById(R.id.pager);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // The page is set without smooth scrolling, and settle lets its fragment attach before
            // the activity's conversationsFragment is read as the page now shown.
            pager.setCurrentItem(i, false);
            SettingsRun.settle();
            TBaseConversationsFragment page = ((TBaseConversationsActivity) main).conversationsFragment;
            assertTrue(page.getView().isShown());
            // Each entry is the page title, a space and the fragment's categoryId, for example "카드
            // 3".
            pages.add(pager.getAdapter().getPageTitle(i) + " " + page.categoryId);
        }
        return pages;
    }

    @Test
    public void reorderNewCategoryAndBackground() throws Exception {
        AppLauncher.prepareHost();
        NewMessageActivityTest.contact(1, "김철수", "010-2222-3333");
        NewMessageActivityTest.contact(2, "이영희", "010-4444-5555");
        // Each size gives one image URL and one backgrounds entry whose id and revision equal the
        // size, so the 6 px and 7 px images can be told apart later by width.
        for (int size : new int[] {6, 7}) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", png);
            String url = "http://img.service.example/bg/" + size + ".png";
            standin.ServiceServer.putFile(url, "image/png", png.toByteArray());
            standin.ServiceServer.put("backgrounds", "{BGUPDATE_ID: " + size + ", REVISION: " + size + ", IMAGE_URL: '" + url
                    + "', THUMB_URL: '" + url + "', CATEGORY_LIST: [{CATEGORY: 'ALL', DEFAULT_YN: 'N'}]}");
        }
        // The message, 60 s old, is from the first contact's number without dashes, so it belongs
        // on the new category's page.
        MainListsRun.inbox("01022223333", "토요일 동창회", System.currentTimeMillis() - 60000L, 0);
        Activity main = SettingsRun.main();
        main.findViewById(R.id.category_edit_btn).performClick();
        // Pausing and stopping the main screen here lets uncover later restart and resume it,
        // which is when it reads the changed categories.
        SettingsRun.cover(main);
        Activity order = SettingsRun.next();

        // 개인 dragged below 카드 (the list's first row is "all")
        ListView list = order.findViewById(R.id.listview_category_setting);
        View personal = list.getChildAt(1);
        View card = list.getChildAt(2);
        // Pressing at the vertical middle of 개인 and moving and lifting at the middle of 카드 moves
        // 개인 one place down.
        touch(list, MotionEvent.ACTION_DOWN, personal.getTop() + personal.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_MOVE, card.getTop() + card.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, card.getTop() + card.getHeight() / 2f);
        SettingsRun.settle();

        item(order, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD_CATEGORY).performClick();
        TCategorySettingsActivity category = (TCategorySettingsActivity) SettingsRun.next();
        category.findViewById(R.id.btn_category_add_contact).performClick();
        // The picker is started for a result, so the test builds it from the captured intent and
        // afterwards hands its result code and intent back to the category screen with
        // receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(category).getNextStartedActivityForResult();
        TContactsSelectActivity picker = Robolectric.buildActivity(TContactsSelectActivity.class, pick.intent).setup().get();
        SettingsRun.settle();
        SettingsRun.row(picker, "김철수");
        SettingsRun.row(picker, "이영희");
        picker.headerBar.getItemView(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK).performClick();
        shadowOf(category).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // without a name the category can't be saved
        assertFalse(item(category, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK).isEnabled());
        ((EditText) category.findViewById(R.id.edit_category_name)).setText("동창");
        assertTrue(item(category, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK).isEnabled());
        item(category, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK).performClick();
        // After OK the screen asks for a permission; it finishes only once that is allowed.
        SettingsRun.allow(category);
        assertTrue(category.isFinishing());

        // the "all" row: the server's newest background comes first as the default; the other is downloaded on
        // its first tap and chosen on the next
        shadowOf(list).performItemClick(0);
        Activity all = SettingsRun.next();
        GridView backgrounds = all.findViewById(R.id.background_gridview);
        assertEquals(3, backgrounds.getAdapter().getCount());
        shadowOf(backgrounds).performItemClick(2);
        // settle between the two taps lets the download end before the second tap chooses the
        // image.
        SettingsRun.settle();
        shadowOf(backgrounds).performItemClick(2);
        // storage was allowed already
        item(all, ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK).performClick();
        SettingsRun.settle();
        assertTrue(all.isFinishing());

        SettingsRun.uncover(main);
        // 개인 now follows 카드, and the new category 동창 comes last with id 10000.
        assertEquals("[메시지 모아보기 900, 전체 1000, 카드 3, 개인 1, 쇼핑 4, 인증 5, 택배 6, 스팸 의심 1006, 동창 10000]",
                pages(main).toString());
        assertTrue(MainListsRun.texts(((TBaseConversationsActivity) main).conversationsFragment.getView()).contains("토요일 동창회"));
        // The cached background for category 1000, the "all" page, is 6 px wide: the 6×6 image,
        // not the 7×7 one.
        assertEquals(6, BackgroundCache.getInstance().getBitmap(1000).getWidth());
    }
}
