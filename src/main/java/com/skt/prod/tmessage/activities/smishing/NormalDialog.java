/*
 * Builds the popup for a message judged normal, with a contact button and a cancel button.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.content.Context;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

final class NormalDialog extends SmishingDialog {
    NormalDialog(final Context context, final boolean byAlyac) {
        super(context);

        setTitle(R.string.popup_smishing_normal_title);

        // byAlyac is true when the verdict came from the network query and false for cached or
        // editable-text results, so the subtitle shows where the verdict came from.
        if (byAlyac) {
            setSubtitle(R.string.popup_smishing_source_of_result_by_alyac);
        } else {
            setSubtitle(R.string.popup_smishing_source_of_result_by_yorum);
        }

        LayoutInflaterProvider.getLayoutInflater(context).inflate(R.layout.popup_smishing_normal_body, bodyContainer, true);

        showOkButton(R.string.popup_smishing_button_contact);
        showCancelButton(R.string.cancel);
    }
}
