/*
 * Background task that shows a start toast, runs a PatternSyncRequest on the worker thread, then
 * shows a completion toast. doInBackground always returns null, so the completion toast does not
 * reflect the request's outcome.
 */
package com.skt.prod.tmessage.activities.development;

import android.widget.Toast;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.SyncManager;
import com.skt.prod.tmessage.pattern.PatternSyncRequest;

final class FetchPatternTask extends ConfigurableTask {
    final TDevelopmentSyncPatternInfoActivity activity;

    FetchPatternTask(TDevelopmentSyncPatternInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        SyncManager syncManager = SyncManager.getInstance();
        PatternSyncRequest request = new PatternSyncRequest();
        // The request runs inside doInBackground, so it stays off the UI thread whichever mode the
        // false flag selects.
        request.executeSerialOrParallel(false, null);
        return null;
    }

    @Override
    protected void onPostExecute(Object objMsg) {
        // The null result is cast to Void before it goes to the superclass.
        super.onPostExecute((Void) objMsg);
        AppToast.showToast("패턴 가져오기 완료", Toast.LENGTH_LONG);
    }

    @Override
    protected void onPreExecute() {
        AppToast.showToast("패턴 가져올께요", Toast.LENGTH_LONG);
        super.onPreExecute();
    }

}
