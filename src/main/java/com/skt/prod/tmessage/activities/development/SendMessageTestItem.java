/*
 * Settings row with only a title that, when selected, opens TDevelopmentSendMessageTestActivity
 * through the list activity's openActivity.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.SettingItem;

final class SendMessageTestItem extends SettingItem {
   
   SendMessageTestItem(TDevQATestListActivity TDevQATestListActivity, CharSequence title) {
      super(null, title, null);
      this.activity = TDevQATestListActivity;
   }

   final TDevQATestListActivity activity;
   
   @Override
   public final void onSelected() {
      this.activity.openActivity(TDevelopmentSendMessageTestActivity.class);
   }
}
