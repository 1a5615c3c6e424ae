/*
 * A BaseDialog that asks before an evaluation is deleted. It only adds a network check in front of
 * the OK button.
 */
package com.skt.prod.tmessage.activities.messages;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.BaseDialog;

final class ReportConfirmDialog extends BaseDialog {
    final TMessagesFragment fragment;

    ReportConfirmDialog(TMessagesFragment fragment, Context context) {
        // The two string resources are the dialog's title and its question. BaseDialog builds the
        // buttons, including the btn_ok id that onClick tests.
        super(context, R.string.delete_evaluate, R.string.confirm_delete_evaluate);
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // While offline, OK only shows a toast. Every other click, and OK when online, goes to
        // BaseDialog.
        if (v.getId() == R.id.btn_ok && !NetworkHelper.isNetworkAvailable()) {
            // BaseDialog.onClick is skipped here, so none of its OK handling runs while offline.
            AppToast.showToast(R.string.new_message_location_error_gps_network_body_new, Toast.LENGTH_LONG);
        } else {
            super.onClick(v);
        }
    }
}
