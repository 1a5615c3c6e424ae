/*
 * Handles a tap on a result row by taking that row's string from resultAdapter and starting a
 * LoadPreviewImageTask with it as the only parameter.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;
import android.widget.AdapterView;

final class CsvItemClickListener implements AdapterView.OnItemClickListener {
   CsvItemClickListener(TDevQAUrlPreviewTestActivity activity) {
      this.activity = activity;
   }

   final TDevQAUrlPreviewTestActivity activity;

   @SuppressWarnings("rawtypes")
   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      String item = this.activity.resultAdapter.getItem(position);

      // A new task is made for each tap, because an AsyncTask instance can be executed only once.
      LoadPreviewImageTask task = new LoadPreviewImageTask(activity);
      task.execute(new String[]{item});
   }
}
