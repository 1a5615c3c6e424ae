/*
 * Checks that the launched app's messages table, and the text on its last screen, follow changes
 * written straight into the SMS and MMS content providers through a resolver of its own. Each
 * phase waits for its expected row by calling AppLauncher.settle up to five times, and a timeout
 * is left for the following asserts to report. The phases build on one another: the deletion and
 * the read-flag update act on the Uris that the earlier inserts returned, and the MMS text part is
 * filed under the id parsed from the PDU insert.
 */
package com.skt.prod.tmessage.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From the launcher start, what another app writes into the phone's SMS store (a new row, a deletion, a row marked
 * read) reaches the app's messages table and its main list within the sync's delay; an MMS too, with its date.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSyncManagerTest {

    /**
     * Walks every row returned for a null selection and gives back the first whose text equals the
     * argument, or null when none does. The call is made on the argument, so a row with null text
     * does not throw.
     */
    private static ChatMessage withText(String text) {
        for (Object o : MessageDao.getMessagesBySelection(null)) {
            if (text.equals(((ChatMessage) o).text)) {
                return (ChatMessage) o;
            }
        }
        return null;
    }

    /**
     * Fills the list with the text shown anywhere in the screen's view tree, starting from the
     * window's decor view, as AppLauncher.texts collects it.
     */
    private static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        AppLauncher.texts(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Inserts an unread inbox row stamped with the current time and returns the provider's Uri,
     * whose last path segment is the new row's id.
     */
    private static Uri insert(String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("read", 0);
        values.put("date", System.currentTimeMillis());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    @Test
    public void anotherAppsChangesToThePhoneStoreReachTheApp() throws Exception {
        AppLauncher.prepareHost();
        List<Activity> screens = new AppLauncher().run(null, 12, false);
        // The last activity of the run is read as the main list for the text checks.
        Activity main = screens.get(screens.size() - 1);
        ContentResolver other = RuntimeEnvironment.getApplication().getContentResolver();

        Uri first = insert("01011112222", "저녁 먹었어?");
        Uri second = insert("01055556666", "내일 봐요");
        // Waits on the second insert only; the loop ends once that row is present. If five settles
        // pass without it, the asserts below fail on a null.
        for (int i = 0; i < 5 && withText("내일 봐요") == null; i++) {
            AppLauncher.settle();
        }
        // The app's row keeps the provider's row id as externalId, so it must equal the id parsed
        // from the insert Uri.
        assertEquals(Long.parseLong(first.getLastPathSegment()), withText("저녁 먹었어?").externalId);
        assertEquals(0, withText("내일 봐요").read);
        assertTrue(texts(main).toString(), texts(main).contains("내일 봐요"));

        other.delete(first, null, null);
        ContentValues read = new ContentValues();
        read.put("read", 1);
        other.update(second, read, null, null);
        // Polls only for the deleted row to vanish; the read-flag change is checked after this
        // loop without a wait of its own.
        for (int i = 0; i < 5 && withText("저녁 먹었어?") != null; i++) {
            AppLauncher.settle();
        }
        assertEquals(null, withText("저녁 먹었어?"));
        assertEquals(1, withText("내일 봐요").read);
        assertFalse(texts(main).contains("저녁 먹었어?"));

        // an MMS comes with its own date
        ContentValues pdu = new ContentValues();
        pdu.put("m_type", 132);
        pdu.put("date", 1500000000L);
        long mms = ContentUris.parseId(other.insert(Uri.parse("content://mms/inbox"), pdu));
        ContentValues text = new ContentValues();
        text.put("ct", "text/plain");
        text.put("text", "사진 보냈어요");
        other.insert(Uri.parse("content://mms/" + mms + "/part"), text);
        for (int i = 0; i < 5 && withText("사진 보냈어요") == null; i++) {
            AppLauncher.settle();
        }
        // The MMS date is given in seconds, so 1500000000 becomes 1500000000000 milliseconds in
        // the app's timestamp.
        assertEquals(1500000000000L, withText("사진 보냈어요").getTimestamp());
    }
}
