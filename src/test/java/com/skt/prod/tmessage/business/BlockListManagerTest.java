/*
 * Checks BlockListManager at two levels: direct calls on the singleton with hand-built
 * SpamAddressModels, and the conversation screen's header menu. That menu posts to ServiceServer's
 * ReportUnreportSpam and removes the number's messages from the platform SMS store. The model
 * helper builds one stored entry, the menu helper taps a header item and confirms its dialog, and
 * lastReport flattens the newest posted report into one string per entry.
 */
package com.skt.prod.tmessage.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.SettingsRun;
import com.skt.prod.tmessage.database.model.SpamAddressModel;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Spam and cheat state as the server's number lookups and the user's spam marks store and clear it. */
@RunWith(RobolectricTestRunner.class)
public class BlockListManagerTest {

    /**
     * Status and cheat are set independently. In the test below, status 1 alone makes a number
     * spam, and isCheat alone makes it cheat but not spam.
     */
    private static SpamAddressModel model(String address, int status, boolean cheat) {
        SpamAddressModel model = new SpamAddressModel();
        model.address = address;
        model.status = status;
        model.isCheat = cheat;
        return model;
    }

    @Test
    public void storedSpamAndCheatAreBlockedUntilTheServerClearsThem() {
        BlockListManager manager = BlockListManager.getInstance();
        manager.saveSpamAddresses(new ArrayList<SpamAddressModel>(Arrays.asList(
                model("0212345678", 1, false), model("01099998888", 0, true))));

        assertTrue(manager.isSpam("0212345678", false));
        assertFalse(manager.isCheat("0212345678", false));
        assertTrue(manager.isBlocked("0212345678", false));
        assertTrue(manager.isCheat("01099998888", false));
        assertFalse(manager.isSpam("01099998888", false));
        assertNotNull(manager.getSpamAddress("01099998888", false));
        // A number never saved is not blocked.
        assertFalse(manager.isBlocked("0311112222", false));

        // kept after a reload from the database
        BlockListManager.refresh();
        assertTrue(manager.isSpam("0212345678", false));

        // spam status 0 and no cheat report for both numbers
        ArrayList<String> both = new ArrayList<String>(Arrays.asList("0212345678", "01099998888"));
        // After clearing, neither number is blocked, and the spam number drops out of
        // getBlockedNumbers.
        manager.clearSpamInfo(both, both);
        assertFalse(manager.isBlocked("0212345678", false));
        assertFalse(manager.isBlocked("01099998888", false));
        assertFalse(BlockListManager.getBlockedNumbers().contains("0212345678"));
    }

    /** Opens the conversation's header menu, taps the item (which must show) and confirms its dialog. */
    private static void menu(Activity conversation, int item) throws Exception {
        // Visibility is asserted first, since performClick would still work on a hidden row.
        View row = SettingsRun.menuRow(conversation, item);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        SettingsRun.settle();
    }

    /** REPORT_TYPE and SPAM_TEXT of each entry of the last spam report. */
    private static List<String> lastReport() throws Exception {
        // Only the last posted report is read; earlier ones stay in the posted list.
        List<JSONObject> reports = standin.ServiceServer.posted("ReportUnreportSpam");
        JSONArray entries = reports.get(reports.size() - 1).getJSONArray("REPORT_UNREPORT_LIST");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            // Fields are joined by single spaces, so an empty MESSAGE_TYPE and SPAM_TEXT leave two
            // trailing spaces, as in "NOTSPAM 01099990000  ".
            out.add(entry.getString("REPORT_TYPE") + " " + entry.getString("CALLER_NUMBER") + " "
                    + entry.getString("MESSAGE_TYPE") + " " + entry.getString("SPAM_TEXT"));
        }
        return out;
    }

    @Test
    public void conversationMarksItsNumberAsSpamWithItsMessagesAndUnmarksIt() throws Exception {
        Activity main = SettingsRun.main();
        SettingsRun.receive("01099990000", "첫 광고", 1);
        SettingsRun.receive("01099990000", "둘째 광고", 2);
        // Opens the conversation by tapping the main list row showing the newer message's text.
        Activity conversation = SettingsRun.tap(main, "둘째 광고");

        // the dialog's box to remove the messages is ticked
        menu(conversation, R.string.register_as_spam_number);
        // Both of the number's messages are reported, oldest first, each as SMS with its text.
        assertEquals("[SPAM 01099990000 SMS 첫 광고, SPAM 01099990000 SMS 둘째 광고]", lastReport().toString());
        assertTrue(BlockListManager.getInstance().isBlocked("01099990000"));
        assertTrue(BlockListManager.getBlockedNumbers().contains("01099990000"));
        // No row is left for the number in the platform SMS store.
        Cursor phone = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://sms"),
                null, "address = ?", new String[] {"01099990000"}, null);
        assertEquals(0, phone.getCount());
        phone.close();

        menu(conversation, R.string.unregister_as_spam_number);
        // Unmarking sends one NOTSPAM entry with an empty message type and text.
        assertEquals("[NOTSPAM 01099990000  ]", lastReport().toString());
        assertFalse(BlockListManager.getInstance().isBlocked("01099990000"));
        // kept as marked normal (status 2), so no longer listed as blocked
        assertFalse(BlockListManager.getBlockedNumbers().contains("01099990000"));
    }

    @Test
    public void aMessageMarkedAsSpamMarksItsNumber() throws Exception {
        AppLauncher.prepareHost();
        ChatMessage message = new ChatMessage();
        message.address = "01077776666";
        message.text = "광고";
        // A one-message list with true marks it as spam; the message's address then counts as
        // blocked.
        BlockListManager.getInstance().setSpam(new ArrayList<Object>(Arrays.asList(message)), true, null);
        SettingsRun.settle();
        assertTrue(BlockListManager.getInstance().isBlocked("01077776666"));
    }
}
