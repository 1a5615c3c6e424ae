/*
 * Settings row with a title and subtitle that, when selected, opens
 * TDevNormalizeAddressTestActivity through the list activity's openActivity.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class NormalizeAddressTestItem extends ActionSettingItem {
   
   NormalizeAddressTestItem(TDevQATestListActivity activity, CharSequence title, CharSequence subTitle) {
      super(null, title, subTitle);
      this.activity = activity;
   }

   final TDevQATestListActivity activity;
   
   @Override
   public final void onSelected() {
      this.activity.openActivity(TDevNormalizeAddressTestActivity.class);
   }
}
