/*
 * Background task that checks each loaded sample and collects the records that fail. onPreExecute
 * fixes count from activity.successes, opens a horizontal progress dialog and clears the earlier
 * failures. doInBackground then walks the first count records and publishes each index.
 * onPostExecute closes the dialog, moves the failures into activity.failures and shows the totals.
 * Failures stay in a private list during the run and reach the shared list only on the main
 * thread.
 */
package com.skt.prod.tmessage.activities.development;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import com.skt.prod.tmessage.activities.widget.AppToast;

/**
 * Runs checkClassification on every loaded sample and collects the non-matching ones in failures.
 */
final class PatternCompareTask extends AsyncTask {
   
   PatternCompareTask(TDevQAPatternTestActivity activity) {
      this.activity = activity;
   }

   final TDevQAPatternTestActivity activity;

   @Override
   protected Object doInBackground(Object... params) {
      // count is fixed before the run starts, so the loop covers only the records present at that
      // moment.
      for(int i=0;i<this.count;++i){
         SampleRecord record = activity.successes.get(i);
         if (!TDevQAPatternTestActivity.checkClassification(record)) {
            foundFailures.add(record);
         }
         // The zero-based index is published, so the bar ends one short of its maximum. For
         // example, with 10 samples the last update sets 9 of 10.
         publishProgress(new Integer[]{i});
      }
      // For example, 120 samples with 3 failures give a summary showing 120 and 3.
      return "총 갯수:" + activity.successes.size() + " FAIL 갯수 :" + foundFailures.size();
   }

   @Override
   protected void onPostExecute(Object result) {
      String res = (String) result;
      activity.progressDialog2.dismiss();
      activity.failures.addAll(foundFailures);
      activity.failAdapter.notifyDataSetChanged();
      activity.serverResult.setText(res);
      AppToast.showToast("패턴분석 비교 완료", Toast.LENGTH_SHORT);
      
   }

   @Override
   protected void onProgressUpdate(Object[] values) {
      Integer[] count = (Integer[]) values;
      super.onProgressUpdate(count);
      
      activity.progressDialog2.setProgress(count[0]);
      
   }

   /**
    * Set in onPreExecute on the main thread before doInBackground reads it.
    */
   int count = 0;

   private final ArrayList<SampleRecord> foundFailures = new ArrayList<SampleRecord>();
   
   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      count = activity.successes.size();
      activity.progressDialog2 = new ProgressDialog(activity);
      activity.progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      activity.progressDialog2.setMessage("메시지 분류중 입니다.");
      activity.progressDialog2.setMax(count);
      activity.progressDialog2.setCanceledOnTouchOutside(false);
      
      activity.progressDialog2.show();
      
      activity.serverResult.setText("");
      activity.failures.clear();
      activity.failAdapter.notifyDataSetChanged();
      AppToast.showToast("패턴분석할게요", Toast.LENGTH_SHORT);
   }
}
