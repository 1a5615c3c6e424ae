package com.skt.prod.tmessage.activities.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;

/** The repeated send test sends the message to each recipient, again after each interval, until Stop. */
@RunWith(RobolectricTestRunner.class)
public class TDevelopmentSendMessageTestActivityTest {

    /**
     * Runs the repeated-send screen with two comma-separated recipients, the body hello and 10 in
     * the remaining-time field. The test then plays the radio by hand: each send taken from
     * AppLauncher.radioSend is answered with RESULT_OK before the following settle. Up to forty
     * rounds collect four sends, then Stop is pressed and the last send is answered. The recorded
     * sends are sorted, so the expected list does not depend on their order. It shows each
     * recipient receiving hello_0 and hello_1.
     */
    @Test
    public void sendsToEachRecipientEveryInterval() throws Exception {
        AppLauncher.prepareHost();
        AppLauncher.allowPermissions();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        TDevelopmentSendMessageTestActivity activity = Robolectric.buildActivity(TDevelopmentSendMessageTestActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.recipients_input)).setText("01011112222, 01033334444");
        ((EditText) activity.findViewById(R.id.message_body_input)).setText("hello");
        ((EditText) activity.findViewById(R.id.send_remain_time_edit_text)).setText("10");

        activity.findViewById(R.id.button_start).performClick();
        // the radio takes the sends one by one, each answered as sent, while the screen counts down
        List<String> sends = new ArrayList<>();
        ShadowSmsManager.TextMultipartParams send = null;
        // The loop stops at four sends or forty rounds, whichever comes first. If fewer than four
        // arrive, the sorted assertion below fails instead of the test hanging.
        for (int i = 0; i < 40 && sends.size() < 4; i++) {
            // The send taken in the previous round is answered only now, after it was recorded, so
            // each settle runs with the earlier send already reported as sent.
            if (send != null) {
                AppLauncher.answerSent(send, Activity.RESULT_OK);
            }
            AppLauncher.settle();
            send = AppLauncher.radioSend();
            if (send != null) {
                sends.add(send.getDestinationAddress() + " " + send.getParts());
            }
        }
        activity.findViewById(R.id.button_stop).performClick();
        // The last send taken inside the loop is still unanswered when the loop exits, so it is
        // answered here, after Stop.
        AppLauncher.answerSent(send, Activity.RESULT_OK);
        Collections.sort(sends);
        assertEquals("[01011112222 [hello_0], 01011112222 [hello_1], 01033334444 [hello_0], 01033334444 [hello_1]]", sends.toString());

        // Advancing the main looper twenty seconds after Stop gives any still-scheduled send time
        // to fire. The null check therefore shows that nothing was queued after Stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        AppLauncher.settle();
        assertNull(AppLauncher.radioSend());
    }
}
