/*
 * Click handler that creates and runs a new LoadSampleCsvTask for the activity on every click,
 * passing no parameters.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

final class PatternLoadClickListener implements View.OnClickListener {
   PatternLoadClickListener(TDevQAUrlPreviewTestActivity activity) {
      this.activity = activity;
   }

   final TDevQAUrlPreviewTestActivity activity;

   @Override
   public void onClick(View v) {
      LoadSampleCsvTask task = new LoadSampleCsvTask(activity);
      task.execute(new Void[0]);
   }
}
