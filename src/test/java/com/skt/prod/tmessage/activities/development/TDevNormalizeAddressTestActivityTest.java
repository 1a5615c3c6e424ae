package com.skt.prod.tmessage.activities.development;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The developer number-normalize screen: "+82" prefill, then the typed number is normalized the
 * way the app stores addresses (country code dropped, leading 0 restored).
 */
@RunWith(RobolectricTestRunner.class)
public class TDevNormalizeAddressTestActivityTest {

    @Test
    public void normalizesAKoreanMobileNumberWithCountryCode() throws Exception {
        TDevNormalizeAddressTestActivity activity = Robolectric.buildActivity(TDevNormalizeAddressTestActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.phone_number);
        TextView result = (TextView) activity.findViewById(R.id.sever_result);

        activity.findViewById(R.id.add_plus_eighty_two).performClick();
        assertEquals("+82", input.getText().toString());
        input.append("1012345678");

        activity.findViewById(R.id.do_normalize).performClick();
        // the task runs on the AsyncTask pool and posts its result to the main looper
        for (int i = 0; i < 200 && !result.getText().toString().startsWith("Normalized="); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Normalized=+821012345678==>01012345678", result.getText().toString());
    }
}
