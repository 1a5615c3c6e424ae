/*
 * Settings row that, when selected, clears the stored last pattern sync time and then starts a
 * PatternSyncRequest.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.pattern.PatternSyncRequest;

final class ClientTempSyncItem extends ActionSettingItem {
   
   ClientTempSyncItem(TDevClientTempListActivity activity, CharSequence title) {
      super(null, title, null);
      this.activity = activity;
   }

   final TDevClientTempListActivity activity;
   
   @Override
   public final void onSelected() {
      // clearing the last update time makes the sync fetch all patterns again
      AppPreferences.getInstance().set("preference_sync_pattern_last_update_ymdt", (Object) "");
      
      PatternSyncRequest req = new PatternSyncRequest();
      // The request is built and run only after the preference is cleared, so it sees the empty
      // last update time.
      req.executeSerialOrParallel(false, null);
   }
}
