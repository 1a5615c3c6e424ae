/*
 * Opens the open source license page from the version info screen. Each click starts a new
 * TCommonWebviewActivity with two extras: a localized title under title and a fixed terms page
 * address under url.
 */
package com.skt.prod.tmessage.activities.settings;

import android.content.Intent;
import android.view.View;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.TCommonWebviewActivity;

final class OpenSourceClickListener implements View.OnClickListener {

    final TVersionInfoActivity activity;

    OpenSourceClickListener(TVersionInfoActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onClick(View v) {
        final Intent intent = new Intent(activity, TCommonWebviewActivity.class);
        intent.putExtra("title", activity.getString(R.string.string_opensource_license));
        intent.putExtra("url", "https://api.app.example/msg/terms/opensource");
        activity.startActivity(intent);
    }
}
