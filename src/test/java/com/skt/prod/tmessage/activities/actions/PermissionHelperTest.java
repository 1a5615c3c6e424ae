/*
 * Checks PermissionHelper's two entry points against Robolectric's permission and app-ops shadows.
 * hasRequiredPermissions needs every permission in basicPermissions granted and the WRITE_SETTINGS
 * app op allowed. requestPermissions asks the activity only when a permission is missing, and
 * returns whether it asked.
 */
package com.skt.prod.tmessage.activities.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PermissionHelper's grant check (the base screens' onResume gate) and its request path. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * WRITE_SETTINGS is set here as an app-ops mode for this process's uid and package, not
     * through grantPermissions like the other permissions.
     */
    private void allowWriteSettings(Application app) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void requiredPermissionsNeedEveryBasicPermissionAndWriteSettings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionHelper.basicPermissions);
        allowWriteSettings(app);
        assertTrue(PermissionHelper.hasRequiredPermissions());

        // Denying a single basic permission is enough to turn the result false.
        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS);
        assertFalse(PermissionHelper.hasRequiredPermissions());
    }

    @Test
    public void requestPermissionsAsksOnlyWhenSomethingIsMissing() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] call = new String[] {Manifest.permission.CALL_PHONE};

        shadowOf(app).grantPermissions(call);
        // With the only requested permission already granted, nothing is asked and false comes
        // back.
        assertFalse(PermissionHelper.requestPermissions(activity, call, 200));

        shadowOf(app).denyPermissions(call);
        // Once the permission is denied, true comes back and the recorded request carries the
        // caller's request code, 200 here.
        assertTrue(PermissionHelper.requestPermissions(activity, call, 200));
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestCode == 200);
    }
}
