/*
 * Click listener that passes its activity to PermissionHelper.openWriteSettings. It holds no other
 * state.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.view.View;

/**
 * 写入设置点击监听器
 */
final class WriteSettingsClickListener implements View.OnClickListener {

    final Activity activity;

    WriteSettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PermissionHelper.openWriteSettings(activity);
    }

}
