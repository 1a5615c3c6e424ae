package com.skt.prod.tmessage.activities.settings;

import android.view.View;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.begin.TAgreementFullTextActivity;

/**
 * Opens the service terms full text, passing start the localized title and the terms URL.
 */
final class AgreementClickListener implements View.OnClickListener {

    final TVersionInfoActivity activity;

    AgreementClickListener(TVersionInfoActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onClick(View v) {
        TAgreementFullTextActivity.start(activity, activity.getString(R.string.agreement_service), "https://api.app.example/msg/terms/service");
    }
}
