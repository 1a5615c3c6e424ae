/*
 * AsyncTask that imports server patterns through the activity's static importServerPatterns on a
 * worker thread. A short toast is shown before the import and another short toast with the result
 * message after it.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.AsyncTask;
import android.widget.Toast;

import com.skt.prod.tmessage.activities.widget.AppToast;

final class FetchSamplePatternTask extends AsyncTask<Object, Object, String> {
    final TDevelopmentSyncPatternInfoActivity activity;

    FetchSamplePatternTask(TDevelopmentSyncPatternInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Object[] params) {
        TDevelopmentSyncPatternInfoActivity.importServerPatterns();

        // The message is a constant, so the final toast shows the same text whatever the import
        // did.
        return "가져왔어요";
    }

    @Override
    protected void onPostExecute(String msg) {
        AppToast.showToast(msg, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        AppToast.showToast("서버 샘플 메시지 패턴 가져올께요", Toast.LENGTH_SHORT);
    }

}
