/*
 * Checks end to end that calls written to the platform call log reach the contact picker's recent
 * tab. Two calls are seeded, the app is driven from its launcher, compose is opened from the write
 * button, and compose starts the picker. The picker then switches to its recent tab and every text
 * the list renders while scrolling is collected. AppLauncher.settle runs between each tap and the
 * read that depends on it.
 */
package com.skt.prod.tmessage.activities.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.ListView;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calls in the phone's call log show on the contact picker's recent tab. */
@RunWith(RobolectricTestRunner.class)
public class RecentCallsTest {

    @Test
    public void loggedCallsShowOnTheRecentTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.prepareHost();
        String[] numbers = {"01012121212", "01034343434"};
        for (int i = 0; i < numbers.length; i++) {
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, numbers[i]);
            // Each call is one minute older than the one before: i = 0 gives now minus 60000 ms
            // and i = 1 gives now minus 120000 ms, so the incoming call is the newer one.
            call.put(CallLog.Calls.DATE, System.currentTimeMillis() - 60000L * (i + 1));
            call.put(CallLog.Calls.DURATION, 30);
            call.put(CallLog.Calls.TYPE, i == 0 ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.OUTGOING_TYPE);
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        }
        // The launched screens come back as a list; the last one is the screen holding the write
        // button.
        List<Activity> screens = new AppLauncher().run(null, 12, false);
        screens.get(screens.size() - 1).findViewById(R.id.writeBtn).performClick();
        // Under Robolectric a click only records the started intent, so compose is built by hand
        // from that intent.
        NewMessageActivity compose = Robolectric.buildActivity(NewMessageActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        // compose's add-contact item starts the picker with the recipients it has
        TContactsSelectActivity.start(compose, new ArrayList<>());
        // The picker is built the same way from the intent that start recorded, so it receives
        // compose's empty recipient list.
        Intent start = shadowOf(app).getNextStartedActivity();
        TContactsSelectActivity picker = Robolectric.buildActivity(TContactsSelectActivity.class, start).setup().get();
        AppLauncher.settle();
        picker.findViewById(R.id.recent_tab).performClick();
        AppLauncher.settle();

        // the user scrolls through the tab's rows
        ListView recent = picker.findViewById(R.id.list_contact_recent);
        List<String> texts = new ArrayList<>();
        // Selecting each position in turn lets the ListView lay out rows near that position. The
        // texts list accumulates across positions, so a row's text may be added more than once,
        // which the contains check tolerates.
        for (int i = 0; i < recent.getCount(); i++) {
            recent.setSelection(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AppLauncher.texts(recent, texts);
        }
        // The failure message is every collected text, so a failure shows what the tab actually
        // rendered.
        assertTrue(texts.toString(), texts.contains(numbers[0]) && texts.contains(numbers[1]));
    }
}
