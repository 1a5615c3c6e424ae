/*
 * Builds the popup the manager shows when the lookup fails or returns an unrecognised type. It has
 * a contact button and a cancel button over the error body layout.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.content.Context;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

final class ErrorDialog extends SmishingDialog {
    ErrorDialog(final Context context) {
        super(context);

        setTitle(R.string.popup_smishing_error_title);

        LayoutInflaterProvider.getLayoutInflater(context).inflate(R.layout.popup_smishing_error_body, bodyContainer, true);

        showOkButton(R.string.popup_smishing_button_contact);
        showCancelButton(R.string.cancel);
    }
}
