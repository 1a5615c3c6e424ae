/*
 * Walks one favourite-folder flow through the real screens, starting from MainListsRun.start with
 * a single conversation. The main activity is paused while the developer menu's first row is
 * tapped, then resumed, and its drawer favourite entry is asserted visible after that resume.
 * Next, a folder named 여행 is added in modify mode, and a message is kept in it from the detail
 * page's More popup. That folder is then opened, and its message is moved to the first folder
 * through the change dialog. Each return to the folder list resumes the folders controller before
 * asserting the folder texts and counts.
 */
package com.skt.prod.tmessage.activities.favorite;

import static com.skt.prod.tmessage.activities.main.MainListsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.development.TDevelopmentSettingsActivity;
import com.skt.prod.tmessage.activities.main.TMainActivity;
import com.skt.prod.tmessage.activities.messages.ConversationRun;
import com.skt.prod.tmessage.activities.messages.TMessageDetailActivity;
import com.skt.prod.tmessage.activities.messages.TMessagesActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.business.TransactionManager;
import com.skt.prod.tmessage.model.TypeDisplay;

/**
 * With the developer menu's special functions on, the drawer offers the favourite folders: a folder is added, a message
 * is kept in it from its detail page, the folder opens under its name and count, and the message moves to another
 * folder, whose counts the folder list shows on return.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteMoveTest {

    @Test
    public void keptMessageMovesToAnotherFolder() throws Exception {
        TMainActivity main = start(new String[][] {{"01066667777", "meeting moved to friday"}});
        // Main is paused before the developer menu is built and resumed after it finishes, and the
        // visibility check comes only after that resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        TDevelopmentSettingsActivity developer = Robolectric.buildActivity(TDevelopmentSettingsActivity.class).setup().get();
        ListView rows = developer.findViewById(R.id.settingListView);
        View special = rows.getAdapter().getView(0, null, rows);
        // The trailing space is part of the expected row title.
        assertEquals("Special 기능 사용하기 ", ((TextView) special.findViewById(R.id.title)).getText());
        tap(special.findViewById(R.id.itemLayout));
        developer.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);

        assertEquals(View.VISIBLE, main.findViewById(R.id.left_menu_favorite).getVisibility());
        tap(main.findViewById(R.id.left_menu_favorite));
        ActivityController<TFavoriteMainActivity> folders = Robolectric.buildActivity(TFavoriteMainActivity.class, next()).setup();
        View decor = folders.get().getWindow().getDecorView();
        // Modify mode is entered first, then the add item is found by its action bar tag and
        // tapped.
        tap(decor.findViewWithTag(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MODIFY));
        tap(decor.findViewWithTag(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edit_sentence)).setText("여행");
        tap(add.findViewById(R.id.btn_ok));
        assertFalse(add.isShowing());
        folders.get().onBackPressed();
        // The list now ends with the new folder at count 0, after the three folders already
        // present.
        assertEquals("[보관함, 중요(0), 업무(0), 개인(0), 여행(0)]", texts(decor).toString());

        // the message is kept in the new folder from its detail page
        folders.pause();
        TMessagesActivity conversation = ConversationRun.open(main, "meeting moved to friday");
        ((View) ConversationRun.withText(conversation.getCurrentFragment().getView(), "meeting moved to friday").getParent()).performClick();
        TMessageDetailActivity detail = ConversationRun.next(TMessageDetailActivity.class);
        tap(detail.getWindow().getDecorView().findViewWithTag(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The favourite entry's text view sits two levels below the clickable row, hence getParent
        // twice.
        tap((View) ConversationRun.withText(menu, detail.getString(R.string.favorite)).getParent().getParent());
        Dialog keep = ShadowDialog.getLatestDialog();
        ((ListView) keep.findViewById(android.R.id.list)).performItemClick(null, 3, 3);
        tap(keep.findViewById(R.id.btn_ok));
        detail.finish();
        conversation.finish();
        folders.resume();
        settle();
        assertEquals("[보관함, 중요(0), 업무(0), 개인(0), 여행(1)]", texts(decor).toString());

        // the new folder opens under its name and count; its message moves to the first folder
        ListView list = (ListView) folders.get().findViewById(R.id.type_list);
        // Position 3 in the folder list opens 여행, which the header text 여행 1개 then confirms.
        list.performItemClick(null, 3, 3);
        settle();
        folders.pause();
        TFavoriteMessagesActivity kept = Robolectric.buildActivity(TFavoriteMessagesActivity.class, next()).setup().get();
        settle();
        assertTrue(texts(kept.getWindow().getDecorView()).toString(), texts(kept.getWindow().getDecorView()).contains("여행 1개"));
        ListView messages = (ListView) kept.findViewById(R.id.listview_messages);
        // Long-pressing the first kept message opens the item menu that holds the favorite_change
        // entry.
        messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);
        settle();
        tap(kept.findViewById(R.string.favorite_change));
        Dialog move = ShadowDialog.getLatestDialog();
        ((ListView) move.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        tap(move.findViewById(R.id.btn_ok));
        List<TypeDisplay> types = TransactionManager.getAllTransactions();
        assertEquals(1, TransactionManager.getTransactionsByAccount(types.get(0).type).size());

        kept.finish();
        folders.resume();
        settle();
        assertEquals("[보관함, 중요(1), 업무(0), 개인(0), 여행(0)]", texts(decor).toString());
    }
}
