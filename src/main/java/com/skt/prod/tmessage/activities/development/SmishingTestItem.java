/*
 * Settings row with only a title that, when selected, opens TDevSmishingActivity through the list
 * activity's openActivity.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class SmishingTestItem extends ActionSettingItem {
   
   SmishingTestItem(TDevQATestListActivity TDevQATestListActivity, CharSequence title) {
      super(null, title, null);
      this.activity = TDevQATestListActivity;
   }

   final TDevQATestListActivity activity;
   
   @Override
   public final void onSelected() {
      this.activity.openActivity(TDevSmishingActivity.class);
   }
}
