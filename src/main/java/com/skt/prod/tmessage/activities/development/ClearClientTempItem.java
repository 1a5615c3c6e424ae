/*
 * Title-only settings row whose selection asks the ExchangeRateManager singleton to refresh its
 * rates; nothing is returned to the row or the activity.
 */
package com.skt.prod.tmessage.activities.development;

import com.skt.prod.tmessage.activities.settings.rows.ActionSettingItem;
import com.skt.prod.tmessage.business.ExchangeRateManager;

final class ClearClientTempItem extends ActionSettingItem
{
    final TDevClientTempListActivity activity;
    
    ClearClientTempItem(final TDevClientTempListActivity activity, final CharSequence charSequence) {
        super(null, charSequence, null);
        this.activity = activity;
    }
    
    @Override
    public final void onSelected() {
        ExchangeRateManager.getInstance().refreshRates();
    }
}
