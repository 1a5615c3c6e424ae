/*
 * Checks three things about DefaultSmsHelper. Its default-app answer follows the package the
 * system reports as the default SMS app. checkDefaultApp(false) returns the cached answer, while
 * true reads it again. requestDefaultApp starts the system's change-default activity naming this
 * app's package.
 */
package com.skt.prod.tmessage.activities.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

/** Default-SMS-app state and the request that every edit action makes when the app is not default. */
@RunWith(RobolectricTestRunner.class)
public class DefaultSmsHelperTest {

    @Test
    public void defaultStateFollowsTheSystemsDefaultSmsPackage() {
        // Any package other than the app's own makes isDefaultApp false.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        assertFalse(DefaultSmsHelper.isDefaultApp());

        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertTrue(DefaultSmsHelper.isDefaultApp());
        // the cached state is kept until the next refresh
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        // The system default has just moved away, but false still returns true, the value left by
        // the isDefaultApp call above; true re-reads the system and sees the change.
        assertTrue(DefaultSmsHelper.checkDefaultApp(false));
        assertFalse(DefaultSmsHelper.checkDefaultApp(true));
    }

    @Test
    public void requestDefaultAppAsksTheSystemToChangeTheDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultSmsHelper.requestDefaultApp(activity);
        // The request shows no dialog of its own; the only thing to check is the intent the
        // activity started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, intent.getAction());
        assertEquals(activity.getPackageName(), intent.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    }
}
