/*
 * Puts one contact and four SMS from two numbers into the host, opens from the main list the
 * conversation whose last message is "see you soon", and reads its texts. It checks that the three
 * messages of that number come in time order whatever their direction, that the other number's
 * message is absent, and that the header shows the contact's name.
 */
package com.skt.prod.tmessage.activities.messages;

import static com.skt.prod.tmessage.activities.messages.ConversationRun.sms;
import static com.skt.prod.tmessage.activities.messages.ConversationRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;

/** A conversation tapped on the main list shows its own messages. */
@RunWith(RobolectricTestRunner.class)
public class TMessagesActivityTest {

    @Test
    public void tappedConversationShowsItsMessagesInOrderUnderItsSender() throws Exception {
        AppLauncher.prepareHost();
        ContentValues contact = new ContentValues();
        contact.put("contact_id", 1);
        contact.put("raw_contact_id", 1);
        contact.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        contact.put("display_name", "김철수");
        // The number is stored with dashes while the messages come from 01022223333, so the name
        // in the header shows that the number match ignores the dashes.
        contact.put("data1", "010-2222-3333");
        ConversationRun.app().getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), contact);
        // Starts ten minutes back, so all four messages, one minute apart, lie in the past and the
        // last one is still the newest.
        long t = System.currentTimeMillis() - 600000;
        // Another sender's message, the oldest of the four, which must stay out of the opened
        // conversation.
        sms("01066667777", "hello from another", "inbox", t);
        sms("01022223333", "are you home?", "inbox", t + 60000);
        // A sent message sits between two received ones, so the order has to go by time and not by
        // box.
        sms("01022223333", "on my way", "sent", t + 120000);
        sms("01022223333", "see you soon", "inbox", t + 180000);

        TMessagesActivity screen = ConversationRun.open(ConversationRun.main(), "see you soon");

        List<String> page = texts(screen.getCurrentFragment().getView());
        // indexOf returns -1 for a missing text, which is why the first check is needed; on
        // failure the page's texts are shown as the message.
        assertTrue(page.toString(), page.indexOf("are you home?") >= 0
                && page.indexOf("are you home?") < page.indexOf("on my way") && page.indexOf("on my way") < page.indexOf("see you soon"));
        assertFalse(page.contains("hello from another"));
        View header = screen.findViewById(R.id.header_container);
        assertEquals("김철수", ((TextView) header.findViewById(R.id.txt_header_title)).getText().toString());
    }
}
