/*
 * A row in the temporary client list that, when selected, asks SyncManager to sync pending numbers
 * and then clears the log files three times.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.business.SyncManager;

final class ClientTempItem extends ActionSettingItem {
    final TDevClientTempListActivity activity;

    ClientTempItem(TDevClientTempListActivity tDevClientTempListActivity, CharSequence charSequence) {
        super(null, charSequence, null);
        this.activity = tDevClientTempListActivity;
    }

    @Override
    public final void onSelected() {
        SyncManager.getInstance().syncPendingNumbers();
        // String.compareTo compares character by character. "1.1.2" against "1.1.1" gives 1 here,
        // against itself gives 0, and against "1.2.0" gives -1, taken from the first differing
        // character.
        new StringBuilder("preVersion").append("1.1.2").append("/curVersion").append("1.1.1").append("/").append("1.1.2".compareTo("1.1.1"));
        LogFileManager.clearLogs();
        new StringBuilder("preVersion").append("1.1.2").append("/curVersion").append("1.1.2").append("/").append("1.1.2".compareTo("1.1.2"));
        LogFileManager.clearLogs();
        new StringBuilder("preVersion").append("1.1.2").append("/curVersion").append("1.2.0").append("/").append("1.1.2".compareTo("1.2.0"));
        LogFileManager.clearLogs();
    }
}
