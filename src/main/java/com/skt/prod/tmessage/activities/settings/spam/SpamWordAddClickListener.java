package com.skt.prod.tmessage.activities.settings.spam;

import android.view.View;

import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;

/**
 * Adds a word through {@link TSpamWordActivity#addSpamWord} only while this app is the default
 * SMS app. Otherwise the default app request is shown.
 */
final class SpamWordAddClickListener implements View.OnClickListener {
    final TSpamWordActivity activity;

    SpamWordAddClickListener(TSpamWordActivity tSpamWordActivity) {
        this.activity = tSpamWordActivity;
    }

    @Override
    public final void onClick(View view) {
        if (DefaultSmsHelper.isDefaultApp()) {
            TSpamWordActivity.addSpamWord(this.activity);
        } else {
            DefaultSmsHelper.requestDefaultApp(this.activity);
        }
    }
}
