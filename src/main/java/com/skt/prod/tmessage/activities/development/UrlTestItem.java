/*
 * Settings row with only a title that, when selected, opens TDevQAUrlTestListActivity through the
 * list activity's openActivity.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class UrlTestItem extends ActionSettingItem {
   
   UrlTestItem(TDevQATestListActivity TDevQATestListActivity, CharSequence title) {
      super(null, title, null);
      this.activity = TDevQATestListActivity;
   }

   final TDevQATestListActivity activity;
   
   @Override
   public final void onSelected() {
      this.activity.openActivity(TDevQAUrlTestListActivity.class);
   }
}
