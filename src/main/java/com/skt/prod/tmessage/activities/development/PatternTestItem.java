/*
 * Settings row with a title and subtitle that opens TDevQAPatternTestActivity, the screen the
 * sample load and pattern compare tasks work on.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;

final class PatternTestItem extends ActionSettingItem {
   
   PatternTestItem(TDevQATestListActivity tDevQATestListActivity, CharSequence title, CharSequence subTitle) {
      super(null, title, subTitle);
      this.activity = tDevQATestListActivity;
   }

   final TDevQATestListActivity activity;
   
   @Override
   public final void onSelected() {
      this.activity.openActivity(TDevQAPatternTestActivity.class);
   }
}
