/*
 * Click handler that creates and runs a new UrlPreviewTestTask for the activity on each click,
 * because one task instance can run only once.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

final class PatternSyncClickListener implements View.OnClickListener {
   PatternSyncClickListener(TDevQAUrlPreviewTestActivity activity) {
      this.activity = activity;
   }

   final TDevQAUrlPreviewTestActivity activity;

   @Override
   public void onClick(View v) {
      UrlPreviewTestTask task = new UrlPreviewTestTask(activity);
      task.execute(new Void[0]);
   }
}
