package com.skt.prod.tmessage.activities.settings;

import android.view.View;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.begin.TAgreementFullTextActivity;

/**
 * Opens the privacy policy full text, passing start the localized title and the privacy URL.
 */
final class PrivacyClickListener implements View.OnClickListener {

    final TVersionInfoActivity activity;

    PrivacyClickListener(TVersionInfoActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onClick(View v) {
        TAgreementFullTextActivity.start(activity, activity.getString(R.string.setting_version_info_privacy), "https://api.app.example/msg/terms/privacy");
    }
}
