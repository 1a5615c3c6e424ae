/*
 * Background task that runs the activity's processAllSamples. It then loads the stored
 * server-pattern rows for each of the six SyncResultCode values into the activity's list fields
 * and builds a count summary. onPreExecute clears the visible result and toasts the start.
 * onPostExecute notifies the result adapter, shows the summary in serverResultView and toasts
 * completion. The lists are assigned on the worker thread and the summary is applied on the UI
 * thread afterwards.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.AsyncTask;
import android.widget.Toast;

import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.database.dao.DevServerPatternDao;
import com.skt.prod.comm.lib.util.TextValidator;

final class SyncAnalysisTask extends AsyncTask<Object, Object, Object> {
    final TDevelopmentSyncPatternInfoActivity activity;
    SyncAnalysisTask(TDevelopmentSyncPatternInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object [] params) {
        TDevelopmentSyncPatternInfoActivity.processAllSamples(activity);
        // These queries come after processAllSamples, so the lists and counts reflect the stored
        // rows as they stand once processing returns.
        activity.savedRecords = DevServerPatternDao.getByAssertResult(SyncResultCode.SERVER_CLIENT_EQUAL.code);
        activity.sampleItems = DevServerPatternDao.getByAssertResult(SyncResultCode.SERVER_CLIENT_DIFF.code);
        activity.extraItems = DevServerPatternDao.getByAssertResult(SyncResultCode.INVALID_SERVER_DATA.code);
        activity.reservedItems = DevServerPatternDao.getByAssertResult(SyncResultCode.INVALID_CLIENT_DATA.code);
        activity.patternItems = DevServerPatternDao.getByAssertResult(SyncResultCode.CLIENT_ONLY.code);
        activity.pendingItems = DevServerPatternDao.getByAssertResult(SyncResultCode.SERVER_ONLY.code);

        // When TextValidator.isEmpty reports a list as empty, it counts as zero instead of being sized.
        int sameCount = !TextValidator.isEmpty(activity.savedRecords) ? activity.savedRecords.size() : 0;
        int diffCount = !TextValidator.isEmpty(activity.sampleItems) ? activity.sampleItems.size() : 0;

        int invalidServerCount = !TextValidator.isEmpty(activity.extraItems) ? activity.extraItems.size() : 0;
        int invalidLocalCount = !TextValidator.isEmpty(activity.reservedItems) ? activity.reservedItems.size() : 0;

        int clientCount = !TextValidator.isEmpty(activity.patternItems) ? activity.patternItems.size() : 0;
        int serverCount = !TextValidator.isEmpty(activity.pendingItems) ? activity.pendingItems.size() : 0;
        // Every code except SERVER_CLIENT_EQUAL counts as a failure. For example, 7 equal, 2
        // different and 1 server-only give total 10, success 7 and failure 3.
        int failCount = diffCount + invalidServerCount + invalidLocalCount+clientCount+serverCount;
        int totalCount = sameCount + failCount;

        // The summary starts with a newline and lists the five failure counts on indented lines,
        // pairing the invalid counts and the one-sided counts.
        String msg = "\n Total =" + totalCount +
                "/성공=" + sameCount +
                "/실패=" + failCount +
        "\n       결과값이 다른 항목이 있음:" + diffCount +
        "\n       서버데이터 오류         :" + invalidServerCount +
                "/   클라이언트 데이터 오류:" + invalidLocalCount +
                "\n       클라이언트 결과만 있네요:" + clientCount +
                "/   서버 결과만 있네요:" + serverCount;

        return msg;
    }

    @Override
    protected void onPostExecute(Object objMsg) {
        String msg = (String) objMsg;
        activity.resultAdapter.notifyDataSetChanged();
        activity.serverResultView.setText(msg);
        AppToast.showToast("패턴분석 비교 완료", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.serverResultView.setText("");
        // Only failedItems is cleared here. The six per-code lists are reassigned in
        // doInBackground.
        activity.failedItems.clear();
        activity.resultAdapter.notifyDataSetChanged();

        AppToast.showToast("패턴분석할게요", Toast.LENGTH_SHORT);
    }
}
