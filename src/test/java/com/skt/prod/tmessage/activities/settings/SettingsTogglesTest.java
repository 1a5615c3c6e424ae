/*
 * Tests two switches on the settings screens by tapping them and reading the value back from the
 * code that uses it. The URL-preview test builds TSettingsMainActivity on its own, taps the switch
 * in its row and checks both the switch's selected state and AppPreferences. The spam-block test
 * starts at the launcher through SettingsRun, puts a number on the platform's blocked list and
 * opens the block screen. It flips the header's on/off toggle, has an SMS from that number arrive
 * through SettingsRun.receive, and reads the box the stored message landed in through MessageDao.
 */
package com.skt.prod.tmessage.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.BlockedNumberContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

/** A switch on the settings list stores its value where the code that uses it reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTogglesTest {

    /**
     * Renders each adapter position with getView(i, null, list), so every row is a freshly made
     * view, and picks the first whose title matches the string resource; a missing title fails the
     * test with AssertionError. The row is not attached to the list, yet the test below shows that
     * a click on its switch still reaches the preference.
     */
    private static View row(TSettingsMainActivity activity, int title) {
        ListView list = activity.findViewById(R.id.settingListView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (activity.getString(title).equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + activity.getString(title));
    }

    @Test
    public void urlPreviewSwitchTurnsThePreviewFetchOffAndOn() {
        TSettingsMainActivity activity = Robolectric.buildActivity(TSettingsMainActivity.class).setup().get();
        // Precondition: with fresh preferences the preview starts enabled, so the first tap must
        // turn it off.
        assertTrue(AppPreferences.getInstance().isUrlPreviewEnabled());

        View urlPreview = row(activity, R.string.setting_show_url_preview_title).findViewById(R.id.switchButton);
        assertTrue(urlPreview.isSelected());
        urlPreview.performClick();
        assertFalse(urlPreview.isSelected());
        assertFalse(AppPreferences.getInstance().isUrlPreviewEnabled());

        // The second tap checks the way back: the same switch view turns the stored value on
        // again.
        urlPreview.performClick();
        assertTrue(AppPreferences.getInstance().isUrlPreviewEnabled());
    }

    /**
     * Scans every stored message (a null selection) and returns the box of the first one whose
     * text matches exactly, or -1 when none does, so a message that never arrived fails the
     * equality checks below.
     */
    private static int box(String text) {
        for (Object message : MessageDao.getMessagesBySelection(null)) {
            if (text.equals(((ChatMessage) message).text)) {
                return ((ChatMessage) message).box;
            }
        }
        return -1;
    }

    @Test
    public void spamBlockSwitchOffLetsBlockedMessagesIntoTheInbox() throws Exception {
        // Starting from the launcher makes the app the default SMS app, which receive needs to
        // deliver an SMS.
        TSettingsMainActivity settings = SettingsRun.settings();
        // a number on the phone's blocked list
        ContentValues blocked = new ContentValues();
        // The number goes into the platform provider before the block screen opens, so the screen
        // and the delivery both see it.
        blocked.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, "01077778888");
        RuntimeEnvironment.getApplication().getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, blocked);

        Activity block = SettingsRun.open(settings, R.string.settings_block_spam);
        View toggle = block.getWindow().getDecorView().findViewWithTag(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE);
        assertTrue(toggle.isSelected());
        toggle.performClick();
        assertFalse(toggle.isSelected());
        // Minutes 1 and 2 give the two messages different send times, and the distinct texts let
        // box tell them apart.
        SettingsRun.receive("01077778888", "switch off", 1);
        assertEquals(0, box("switch off"));

        // settle advances the main looper 2 s in 100 ms steps, well past the 500 ms within which
        // taps count once, so the second toggle tap is not swallowed.
        SettingsRun.settle();
        toggle.performClick();
        assertTrue(toggle.isSelected());
        SettingsRun.receive("01077778888", "switch on", 2);
        // With the switch back on, the same sender's message is expected in box 11, not box 0.
        assertEquals(11, box("switch on"));
    }
}
