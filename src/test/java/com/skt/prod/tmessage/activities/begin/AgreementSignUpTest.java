package com.skt.prod.tmessage.activities.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.AppPreferences;

/**
 * Agreeing to the terms (and the age) signs up anonymously against the stand-in server, then takes the
 * access token and the background list, and returns RESULT_OK to the splash. The sign-up needs the phone's
 * number, operator and device id (CreateAnonymous.requestAuthKey).
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementSignUpTest {

    @Test
    public void agreeingSignsUpAndReturnsOk() throws Exception {
        AppLauncher.prepareHost();
        AppPreferences.getInstance().reset();
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(phone).setLine1Number("01012345678");
        shadowOf(phone).setSimOperatorName("SKTelecom");
        shadowOf(phone).setDeviceId("355000000000001");
        TAgreementActivity activity = Robolectric.buildActivity(TAgreementActivity.class).setup().get();

        activity.findViewById(R.id.agreement_check_all).performClick();
        activity.findViewById(R.id.agreement_check4).performClick();
        activity.findViewById(R.id.next_button).performClick();
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AppPreferences.getInstance().getBoolean("preference_key_is_user_agreement", false));
    }
}
