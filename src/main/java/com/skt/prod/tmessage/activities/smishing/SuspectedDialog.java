/*
 * Builds the popup for a message judged suspected, with a contact button and a cancel button.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.content.Context;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

final class SuspectedDialog extends SmishingDialog {
    SuspectedDialog(final Context context, final boolean byAlyac) {
        super(context);

        setTitle(R.string.popup_smishing_suspected_title);

        // byAlyac is true for network-query verdicts and false for cached ones, and it selects
        // which source the subtitle names.
        if (byAlyac) {
            setSubtitle(R.string.popup_smishing_source_of_result_by_alyac);
        } else {
            setSubtitle(R.string.popup_smishing_source_of_result_by_yorum);
        }

        LayoutInflaterProvider.getLayoutInflater(context).inflate(R.layout.popup_smishing_suspected_body, bodyContainer, true);

        showOkButton(R.string.popup_smishing_button_contact);
        showCancelButton(R.string.cancel);
    }
}
