/*
 * Confirms removal of the conversation's evaluation. With a conversation it starts a
 * RefreshReportNumberTask; without one it reports failure at once. In both cases
 * RemoveResultCallback gets the outcome.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.business.RefreshReportNumberTask;
import com.skt.prod.tmessage.business.UserReportNumberInfoManager;
import com.skt.prod.tmessage.model.AddressReport;

final class ReportConfirmListener extends ThrottledClickListener {
    final TMessagesFragment fragment;
    final AddressReport conversation;

    ReportConfirmListener(TMessagesFragment fragment, AddressReport conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public final void onThrottledClick(View actionView) {
        UserReportNumberInfoManager manager = UserReportNumberInfoManager.getInstance();
        AddressReport report = this.conversation;
        RemoveResultCallback callback = new RemoveResultCallback(this);
        // A null conversation never reaches the task. The failure goes straight to the callback,
        // with logs synced first when debugging is on.
        if (report == null) {
            if (UserReportNumberInfoManager.DEBUG) {
                String tag = UserReportNumberInfoManager.TAG;
                LogFileManager.syncLogs();
            }
            manager.notifyCategoryUpdateFailure(null, callback);
        } else {
            new RefreshReportNumberTask(manager, report, callback).executeSerialOrParallel(false, null);
        }
        // Progress is shown and the popups close on both paths, after the request or the failure
        // notice is issued.
        this.fragment.showProgress("");
        this.fragment.dismissPopups();
    }
}
