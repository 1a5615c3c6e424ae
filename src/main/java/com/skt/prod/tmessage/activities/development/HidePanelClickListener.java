/*
 * Click handler that hides the activity's preview frame by setting it to GONE, so the frame takes
 * no layout space. It does nothing while previewFrame is null.
 */
package com.skt.prod.tmessage.activities.development;

import android.view.View;

final class HidePanelClickListener implements View.OnClickListener {
   HidePanelClickListener(TDevQAUrlPreviewTestActivity activity) {
      this.activity = activity;
   }

   final TDevQAUrlPreviewTestActivity activity;

   @Override
   public void onClick(View v) {
      if( null == activity.previewFrame ) return;
      activity.previewFrame.setVisibility(View.GONE);
   }
}
