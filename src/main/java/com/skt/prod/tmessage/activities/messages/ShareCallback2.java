/*
 * Shows a blank progress dialog when a share load starts. On the result it closes the dialog, then
 * either opens a share chooser for the returned Intent or shows an unsupported-type toast when the
 * result is null.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.LoadCallback;
import com.skt.prod.tmessage.activities.widget.AppToast;

final class ShareCallback2 implements LoadCallback {
    final TMessageDetailActivity activity;

    ShareCallback2(TMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadStart() {
        this.activity.showProgress("");
    }

    @Override
    public final void onLoadResult(Object result) {
        Intent shareIt;
        // The result must be an Intent or null; any other type fails this cast.
        shareIt = (Intent) result;
        this.activity.dismissProgressDialog();
        if (shareIt == null) {
            AppToast.showToast(R.string.new_message_unsupported_type, Toast.LENGTH_LONG);
        } else {
            try {
                // When no activity can handle the chooser, the exception is swallowed and the user
                // sees nothing further.
                this.activity.startActivity(Intent.createChooser(shareIt, this.activity.getString(R.string.sharing)));
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    @Override
    public final void onLoadCancel() {
    }
}
