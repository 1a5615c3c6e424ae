/*
 * Settings row for the debug screen. Selecting it calls StatReporter's purgeOldRecords and then
 * shows a long toast.
 */
package com.skt.prod.tmessage.activities.development;

import android.widget.Toast;

import com.skt.prod.tmessage.activities.settings.rows.SettingItem;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.stat.StatReporter;

final class ClearDevLogAction extends SettingItem {
    final TDevDebugActivity activity;

    ClearDevLogAction(TDevDebugActivity activity, CharSequence title) {
        super(null, title, null);
        this.activity = activity;
    }

    @Override
    public void onSelected() {
        // The toast comes after this call returns. The stored activity reference is not used by
        // this row.
        StatReporter.getInstance().purgeOldRecords();
        AppToast.showToast("Dev log DB를 지웠습니다", Toast.LENGTH_LONG);
    }
}
