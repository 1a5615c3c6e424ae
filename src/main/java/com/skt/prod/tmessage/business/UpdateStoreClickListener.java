/*
 * Opens the store page for this app's package when the update dialog's OK button is pressed,
 * starting it from the activity that showed the dialog; a null store intent does nothing.
 */
package com.skt.prod.tmessage.business;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;

final class UpdateStoreClickListener implements View.OnClickListener {

    final AppStateManager owner;
    final Activity activity;

    UpdateStoreClickListener(AppStateManager owner, Activity activity) {
        super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg) {
        String value = TApplication.getInstance().getPackageName();

        Intent intent = AppUtils.getStoreIntent(value, "STORE_APP_ID");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
