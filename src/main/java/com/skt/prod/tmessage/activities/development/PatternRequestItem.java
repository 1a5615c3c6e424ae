/*
 * Settings row that, when selected, builds a BgUpdateRequest with false as its constructor flag
 * and runs it via executeSerialOrParallel(false, null). It opens no activity.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SettingItem;
import com.skt.prod.tmessage.bgupdate.BgUpdateRequest;

final class PatternRequestItem extends SettingItem {
   
   PatternRequestItem(TDevQATestListActivity activity, CharSequence title) {
      super(null, title, null);
      this.activity = activity;
   }

   final TDevQATestListActivity activity;
   
   @Override
   public final void onSelected() {
      BgUpdateRequest req = new BgUpdateRequest(false);
      req.executeSerialOrParallel(false, null);
   }
}
