/*
 * Decides whether GCM registration can run and then starts it. checkPlayServicesAndRegister
 * requires an auth key and asks checkPlayServicesAvailability for a result code. Only for code 0
 * or 2 does it start RegistrationIntentService, passing the code in PLAY_SERVICE_CHECK_RESULT.
 * Other outcomes may instead open ResolveGCMDialogActivity. A single instance is reached through
 * getInstance.
 */
package com.skt.prod.tmessage.push.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.network.api.AuthManager;

public final class GcmRegistrationHelper {
    private final Context context = TApplication.getInstance();
    final AppPreferences settings = AppPreferences.getInstance();

    public static GcmRegistrationHelper getInstance() {
        return GcmRegistrationHelperHolder.instance;
    }

    GcmRegistrationHelper() {
    }

    public final void checkPlayServicesAndRegister() {
        AuthManager.getInstance();
        if (AuthManager.hasAuthKey()) {
            int playServicesCheck = checkPlayServicesAvailability();
            // RegistrationIntentService acts on exactly these two codes: 0 fetches an InstanceID
            // token, and 2 uses GoogleCloudMessaging.register.
            if (playServicesCheck == 0 || playServicesCheck == 2) {
                Intent registrationIntent = new Intent(this.context, RegistrationIntentService.class);
                registrationIntent.putExtra("PLAY_SERVICE_CHECK_RESULT", playServicesCheck);
                // A failed startService is swallowed, so registration is simply skipped this time.
                try {
                    this.context.startService(registrationIntent);
                } catch (Exception e) {
                }
            }
        }
    }

    private int checkPlayServicesAvailability() {
        // Returned when the availability call itself throws, and in place of a recoverable code
        // when the Play services package is disabled.
        int errorCode = 3;
        int availability;
        try {
            availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context);
            if (availability == 0) {
                return 0;
            }
        } catch (Exception e) {
            return errorCode;
        }
        // Traced: availability 2 with the package enabled returns 2 with no dialog, so
        // registration proceeds. Availability 2 with the package disabled returns 3 and shows the
        // resolve dialog. Any other recoverable code shows the dialog and returns itself, or 3 if
        // the package is disabled. Non-recoverable codes return unchanged with no dialog.
        if (GooglePlayServicesUtil.isUserRecoverableError(availability)) {
            boolean isPlayServicesDisabled = isPlayServicesDisabled();
            if (availability == 2 && !isPlayServicesDisabled) {
                errorCode = availability;
            } else {
                if (!isPlayServicesDisabled) {
                    errorCode = availability;
                }
                Intent resolveDialog = new Intent(this.context, ResolveGCMDialogActivity.class);
                resolveDialog.putExtra("GOOGLE_PLAY_ERROR_CODE", errorCode);
                resolveDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(resolveDialog);
            }
        } else {
            errorCode = availability;
        }
        return errorCode;
    }

    /**
     * True only when the package is installed with its enabled flag off. A missing package counts
     * as not disabled.
     */
    private static boolean isPlayServicesDisabled() {
        try {
            if (!AppServices.INSTANCE.getPackageManager().getApplicationInfo("com.google.android.gms", 0).enabled) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
