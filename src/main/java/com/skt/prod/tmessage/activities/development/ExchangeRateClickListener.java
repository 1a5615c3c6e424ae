package com.skt.prod.tmessage.activities.development;

import android.view.View;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;

final class ExchangeRateClickListener implements View.OnClickListener {
    final TDevExchangeRateTestActivity activity;

    ExchangeRateClickListener(TDevExchangeRateTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // When TextValidator.isEmpty reports results as empty, only a toast is shown and no export task starts.
        if (TextValidator.isEmpty(this.activity.results)) {
            Toast.makeText(activity.getBaseContext(), "환율 정보가 없습니다.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            new ExchangeRateExportTask(activity).execute(new Void[0]);
        }
    }
}
