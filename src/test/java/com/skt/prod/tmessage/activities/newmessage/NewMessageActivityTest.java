package com.skt.prod.tmessage.activities.newmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import com.skt.prod.tmessage.AppLauncher;
import com.skt.prod.tmessage.business.AppPreferences;

/** A compose request from another app (smsto: with sms_body) fills the recipient and the text. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageActivityTest {

    @Test
    public void smstoIntentFillsRecipientAndBody() throws Exception {
        AppLauncher.prepareHost();
        AppPreferences.getInstance().set("preference_key_is_user_agreement", Boolean.TRUE);
        AppPreferences.getInstance().set("preference_key_is_migrate_category", Boolean.TRUE);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:01099998888")).putExtra("sms_body", "see you soon");

        NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class, intent).setup().get();
        for (int i = 0; i < 20 && screen.getComposeView().getInputMessage().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        assertTrue(screen.recipientsInput.recipients.toString(), screen.recipientsInput.recipients.containsKey("01099998888"));
        assertEquals("see you soon", screen.getComposeView().getInputMessage());
    }
}
