/*
 * Calls the static TSpamWordActivity.addSpamWord on a one-letter input and checks the refusal
 * toast's text and that the input is left unchanged.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.skt.prod.tmessage.R;

/** A blocked word needs at least two bytes: one Latin letter is refused, the input is kept. */
@RunWith(RobolectricTestRunner.class)
public class TSpamWordActivityTest {

    @Test
    public void oneLatinLetterIsRefused() {
        TSpamWordActivity activity = Robolectric.buildActivity(TSpamWordActivity.class).setup().get();
        activity.wordInput.setText("a");

        // The adding step is called directly with the activity rather than through a button tap.
        TSpamWordActivity.addSpamWord(activity);

        // The toast carries a custom view, so its message is read from that view's tvMsg TextView.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(activity.getString(R.string.toast_msg_enter_more_than_two_char),
                ((TextView) toast.getView().findViewById(R.id.tvMsg)).getText().toString());
        assertEquals("a", activity.wordInput.getText().toString());
    }
}
