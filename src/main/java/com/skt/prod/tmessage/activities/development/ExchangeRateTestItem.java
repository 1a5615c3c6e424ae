/*
 * Settings row in the QA test list that opens TDevExchangeRateTestActivity through the list
 * activity's openActivity when selected. It has no subtitle.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class ExchangeRateTestItem extends ActionSettingItem {
   
   ExchangeRateTestItem(TDevQATestListActivity TDevQATestListActivity, CharSequence title) {
      super(null, title, null);
      this.activity = TDevQATestListActivity;
   }

   final TDevQATestListActivity activity;
   
   @Override
   public final void onSelected() {
      this.activity.openActivity(TDevExchangeRateTestActivity.class);
   }
}
