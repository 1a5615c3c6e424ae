/*
 * Checkbox listener that stores the checked state in preference_key_dev_show_exchange_rate. It
 * triggers no refresh and does not read the stored activity reference.
 */
package com.skt.prod.tmessage.activities.development;

import android.widget.CompoundButton;

import com.skt.prod.tmessage.business.AppPreferences;

final class ExchangeRateCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TDevExchangeRateTestActivity activity;

    ExchangeRateCheckListener(TDevExchangeRateTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.getInstance().set("preference_key_dev_show_exchange_rate", Boolean.valueOf(isChecked));
    }
}
