/*
 * Checks where TBeginSplashActivity sends the user, in the order of its gates. Missing permissions
 * start the permission screen and finish the splash. Permissions without agreement start the terms
 * screen for a result with request code 100. Agreement without the first import starts the
 * migration screen for a result with code 101. A share intent before the import finishes the
 * splash and starts nothing.
 */
package com.skt.prod.tmessage.activities.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.skt.prod.tmessage.business.AppPreferences;

/** The launcher's gates: permissions, then the terms, then the first import of the phone's messages. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    /**
     * Resets the preferences before every test, so the agreement flag starts out cleared and only
     * the tests that set it see it.
     */
    @Before
    public void clearPreferences() {
        AppPreferences.getInstance().reset();
    }

    /**
     * The five permissions these tests grant so that the splash gets past its permission gate.
     */
    private static void grantBasicPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
    }

    /**
     * setup runs the whole lifecycle, then the main looper is advanced 100 ms so that work the
     * splash posted within that time has run before the started activity is read.
     */
    private static TBeginSplashActivity launch(Intent intent) {
        TBeginSplashActivity splash = Robolectric.buildActivity(TBeginSplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return splash;
    }

    @Test
    public void withoutPermissionsOpensThePermissionScreen() {
        // Only create is run: by then the splash has already started the permission screen and is
        // finishing.
        TBeginSplashActivity splash = Robolectric.buildActivity(TBeginSplashActivity.class, new Intent(Intent.ACTION_MAIN))
                .create().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GrantRuntimePermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAgreementOpensTheTermsForResult() {
        grantBasicPermissions();

        // Permissions are granted but the agreement flag is not set, so the terms screen must be
        // started for a result.
        ShadowActivity.IntentForResult next = shadowOf(launch(new Intent(Intent.ACTION_MAIN))).getNextStartedActivityForResult();

        assertEquals(TAgreementActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(100, next.requestCode);
    }

    @Test
    public void agreedButNotImportedOpensTheFirstImportForResult() {
        grantBasicPermissions();
        // The same preference key the agreement screen sets to true when sign-up succeeds.
        AppPreferences.getInstance().set("preference_key_is_user_agreement", Boolean.TRUE);

        ShadowActivity.IntentForResult next = shadowOf(launch(new Intent(Intent.ACTION_MAIN))).getNextStartedActivityForResult();

        assertEquals(TMigrationActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(101, next.requestCode);
    }

    @Test
    public void shareBeforeTheFirstImportIsRefused() {
        grantBasicPermissions();
        AppPreferences.getInstance().set("preference_key_is_user_agreement", Boolean.TRUE);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");

        // create alone is enough here: the splash finishes and starts nothing, so the shared text
        // is not handled before the first import.
        TBeginSplashActivity splash = Robolectric.buildActivity(TBeginSplashActivity.class, share).create().get();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
