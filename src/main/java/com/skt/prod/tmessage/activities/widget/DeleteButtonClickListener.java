/*
 * Handles the delete button of EvaluatedNumberInfoDialog through ThrottledClickListener's
 * onThrottledClick. Without a network it only shows a long toast. Otherwise it forwards the click
 * to the dialog's confirmClickListener, if one was set.
 */
package com.skt.prod.tmessage.activities.widget;

import android.view.View;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.tmessage.R;

final class DeleteButtonClickListener extends ThrottledClickListener {

    final EvaluatedNumberInfoDialog owner;
    
    DeleteButtonClickListener(EvaluatedNumberInfoDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onThrottledClick(View v) {
        if (!NetworkHelper.isNetworkAvailable()) {
            AppToast.showToast(R.string.new_message_location_error_gps_network_body_new, Toast.LENGTH_LONG );
            return;
        }
        // confirmClickListener is public and may stay null; in that case the tap does nothing
        // more.
        if (owner.confirmClickListener != null)
            owner.confirmClickListener.onClick(v);
    }
}
