/*
 * Two SMS from one number are seeded, and the conversation is opened through ConversationRun. The
 * test taps the later message's bubble, types a memo and leaves the page, then checks that the
 * app's table holds the memo. A second visit must show the memo again and cut a 150-character
 * entry to 140. The favourite detail page, opened with its static start, must save its memo the
 * same way. leave drives the full lifecycle, so saving on the way out is what gets tested.
 */
package com.skt.prod.tmessage.activities.messages;

import static com.skt.prod.tmessage.activities.messages.ConversationRun.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

/** A tapped bubble opens its detail page, whose memo is kept when the page is left; the favourite page's too. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {

    @Test
    public void detailPagesSaveTheirMemoAndShowItAgain() throws Exception {
        AppLauncher.prepareHost();
        // The first message is ten minutes old, and the second is one minute newer.
        long t = System.currentTimeMillis() - 600000;
        sms("01022223333", "first note", "inbox", t);
        sms("01022223333", "pick up the parcel", "inbox", t + 60000);
        TMessagesActivity screen = ConversationRun.open(ConversationRun.main(), "pick up the parcel");
        // The message's id and thread id in the app's table are used later to read the memo and to
        // open the favourite page.
        ChatMessage message = (ChatMessage) MessageDao.getMessagesBySelection("text = 'pick up the parcel'").get(0);

        // The bubble is the parent of the text view showing the message.
        bubble(screen).performClick();
        ActivityController<TMessageDetailActivity> detail = ConversationRun.started(TMessageDetailActivity.class);
        assertTrue(ConversationRun.texts(detail.get().getWindow().getDecorView()).contains("pick up the parcel"));
        memo(detail.get()).setText("at the front door");
        leave(detail);
        assertEquals("at the front door", MessageDao.getMessageById(message.id).getMemo());

        // the memo shows again on the next visit, and one over 140 characters is cut to 140
        bubble(screen).performClick();
        detail = ConversationRun.started(TMessageDetailActivity.class);
        assertEquals("at the front door", memo(detail.get()).getText().toString());
        // new char[150] with each '\0' replaced gives 150 'a' characters, and the field keeps only
        // 140 of them.
        memo(detail.get()).setText(new String(new char[150]).replace('\0', 'a'));
        assertEquals(140, memo(detail.get()).getText().length());

        // the favourite page, as its list opens it
        TFavoriteMessageDetailActivity.start(screen, new ConversationInfo(message.threadId, "01022223333"), message.id);
        ActivityController<TFavoriteMessageDetailActivity> favourite = ConversationRun.started(TFavoriteMessageDetailActivity.class);
        memo(favourite.get()).setText("bring the receipt");
        leave(favourite);
        assertEquals("bring the receipt", MessageDao.getMessageById(message.id).getMemo());
    }

    private static View bubble(TMessagesActivity screen) {
        // This throws if no shown view has the text, since withText then returns null.
        return (View) ConversationRun.withText(screen.getCurrentFragment().getView(), "pick up the parcel").getParent();
    }

    private static EditText memo(Activity page) {
        return (EditText) page.findViewById(R.id.layout_message_detail_message_edit_memo);
    }

    /** Back, and the page leaves as Android takes a finished screen away. */
    private static void leave(ActivityController<? extends Activity> page) throws Exception {
        // Back first, then the controller pauses, stops and destroys the page, because Robolectric
        // does not take a finished screen away by itself.
        page.get().onBackPressed();
        page.pause().stop().destroy();
        AppLauncher.settle();
    }
}
