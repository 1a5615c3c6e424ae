/*
 * Builds the yes/no popup that asks whether smishing checks should be turned on. Its body layout
 * is inflated into the shared container, and the manager attaches the actions for both buttons.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.content.Context;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

final class CheckDialog extends SmishingDialog {
    CheckDialog(final Context context) {
        super(context);

        setTitle(R.string.popup_smishing_check_title);

        LayoutInflaterProvider.getLayoutInflater(context).inflate(R.layout.popup_smishing_check_body, bodyContainer, true);

        showOkButton(R.string.yes);
        showCancelButton(R.string.no);
    }
}
