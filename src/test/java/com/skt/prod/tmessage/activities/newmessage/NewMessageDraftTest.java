/*
 * Starts the app from the launcher to the main screen, composes to a typed number, types a text
 * and presses back, which must finish compose and keep the text as a draft. A fresh main screen
 * then lists the draft by its text, and that row opens the conversation. A click on the draft's
 * bubble puts the text back into the compose box. The helpers of NewMessageActivityTest open the
 * screens and find the views.
 */
package com.skt.prod.tmessage.activities.newmessage;

import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.compose;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.find;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.mainScreen;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.open;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.tapRow;
import static com.skt.prod.tmessage.activities.newmessage.NewMessageActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.activities.main.TMainActivity;
import com.skt.prod.tmessage.activities.messages.TMessagesActivity;

/** Leaving compose with text keeps it as a draft, which the main list shows and its conversation gives back. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageDraftTest {

    @Test
    public void draftIsSavedOnBackAndRestoredInItsConversation() throws Exception {
        // mainScreen also makes the app the default SMS app.
        TMainActivity main = mainScreen();
        NewMessageActivity screen = compose(main);
        type(screen, "01055556666");
        screen.getComposeView().setInputMessage("draft text");
        // Back with a recipient and a text saves the draft and closes compose.
        screen.onBackPressed();
        AppLauncher.settle();
        assertTrue(screen.isFinishing());

        // A new main screen is built so that its list loads after the draft was saved.
        TMainActivity list = Robolectric.buildActivity(TMainActivity.class, new Intent(main, TMainActivity.class)).setup().get();
        AppLauncher.settle();
        tapRow(list, "draft text");
        // open asserts that the row started the conversation screen, then creates and shows it.
        TMessagesActivity conversation = open(list, TMessagesActivity.class);
        // a tap on the draft's bubble puts it back into the compose box
        View bubble = find(conversation, "draft text");
        // The text view that holds the draft need not be the clickable one, so the walk climbs to
        // the first ancestor with a click listener.
        while (!bubble.hasOnClickListeners()) {
            bubble = (View) bubble.getParent();
        }
        bubble.performClick();
        AppLauncher.settle();
        // The draft's text comes back unchanged in the compose box.
        assertEquals("draft text", conversation.getComposeView().getInputMessage());
    }
}
