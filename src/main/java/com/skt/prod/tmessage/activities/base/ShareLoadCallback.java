/*
 * Shows progress while a share Intent is prepared, then dismisses it and opens a system chooser
 * for that Intent. A null result shows a long unsupported-type toast instead, and a missing
 * chooser handler is ignored; cancellation does nothing.
 */
package com.skt.prod.tmessage.activities.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;

final class ShareLoadCallback implements LoadCallback {
    ShareLoadCallback(final TBaseMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
        this.fragment.showProgress("");
    }

    @Override
    public void onLoadResult(Object data) {
        final Intent intent = (Intent) data;
        // Progress is dismissed before either branch, so it does not stay on screen after a result
        // arrives.
        this.fragment.dismissProgress();
        
        if (intent == null) {
            AppToast.showToast(R.string.new_message_unsupported_type, Toast.LENGTH_LONG);
        } else {
            try {
                this.fragment.startActivity(Intent.createChooser(intent,
                        this.fragment.getString(R.string.sharing)));
            }
            catch (ActivityNotFoundException ignored) {}
        }
    }

    @Override
    public void onLoadCancel() {

    }

    final TBaseMessagesFragment fragment;
}
