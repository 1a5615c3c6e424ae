/*
 * Click handler that saves results by starting a SaveResultCsvTask, or shows a short toast instead
 * when there is nothing to save.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;

final class JudgeClickListener implements View.OnClickListener {
   JudgeClickListener(TDevQAUrlPreviewTestActivity activity) {
      this.activity = activity;
   }

   final TDevQAUrlPreviewTestActivity activity;

   @Override
   public void onClick(View v) {
      // The save runs if either resultItems or loadedItems has content. The handler stops at the
      // toast only when both are empty.
      if (TextValidator.isEmpty(activity.resultItems) && TextValidator.isEmpty(activity.loadedItems)) {
         Toast.makeText(activity.getBaseContext(), "판정 결과가 없습니다.", Toast.LENGTH_SHORT).show();
      } else {
         SaveResultCsvTask task = new SaveResultCsvTask(activity);
         task.execute(new Void[0]);
      }
   }
}
