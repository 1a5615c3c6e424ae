/*
 * When the dialog closes, records that the request to turn off the OEM notification has been
 * shown.
 */
package com.skt.prod.tmessage.activities.main;

import android.content.DialogInterface;

import com.skt.prod.tmessage.business.AppPreferences;

final class OemNotificationDismissListener implements DialogInterface.OnDismissListener
{
    // [BEGIN_SYNTHESIZED_ATTRIBUTE]
    final TMainActivity activity;
    // [END_SYNTHESIZED_ATTRIBUTE]

    // [BEGIN_LISTENER_ATTRIBUTE]
    // [END_LISTENER_ATTRIBUTE]

    // [BEGIN_CONSTRUCTOR_ATTRIBUTE]
    OemNotificationDismissListener(final TMainActivity activity)
    {
        // The activity is kept only as the constructor stores it; onDismiss works through
        // AppPreferences alone.
        this.activity = activity;
    }
    // [END_CONSTRUCTOR_ATTRIBUTE]

    // [BEGIN_FUNC_ATTRIBUTE]
    // [END_FUNC_ATTRIBUTE]

    // [BEGIN_OVERRIDE_FUNC_ATTRIBUTE]
    @Override
    public final void onDismiss(DialogInterface dialogInterface)
    {
        // Every dismissal sets the flag, whether it comes from a button, the back key or a call to
        // dismiss, because onDismiss does not check which one closed the dialog.
        AppPreferences.getInstance().set("preference_key_shown_request_off_oem_notification", true);
    }
    // [END_OVERRIDE_FUNC_ATTRIBUTE]

    // [BEGIN_EVENT_ATTRIBUTE]
    // [END_EVENT_ATTRIBUTE]

    // [BEGIN_PROCESS_RESULT_ATTRIBUTE]
    // [END_PROCESS_RESULT_ATTRIBUTE]

    // [BEGIN_NETWORK_ATTRIBUTE]
    // [END_NETWORK_ATTRIBUTE]

    // [BEGIN_INTERNAL_PROC_ATTRIBUTE]
    // [END_INTERNAL_PROC_ATTRIBUTE]

    // [BEGIN_INTERFACE_CALLBACK_ATTRIBUTE]
    // [END_INTERFACE_CALLBACK_ATTRIBUTE]
}
