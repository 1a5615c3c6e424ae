/*
 * Builds the popup for a message judged malignant. A subtitle names which source produced the
 * verdict, and an agreement checkbox gates the OK button, so the contact action needs an explicit
 * opt-in.
 */
package com.skt.prod.tmessage.activities.smishing;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

final class MalignantDialog extends SmishingDialog {
    /**
     * Read by MalignantCheckChangeListener each time the check state changes, to set whether the
     * OK button is enabled.
     */
    final CheckBox agreeCheckBox;
    private final View checkContainer;

    MalignantDialog(final Context context, final boolean byAlyac) {
        super(context);

        setTitle(R.string.popup_smishing_malignant_title);

        if (byAlyac) {
            setSubtitle(R.string.popup_smishing_source_of_result_by_alyac);
        } else {
            setSubtitle(R.string.popup_smishing_source_of_result_by_yorum);
        }

        final View bodyView = LayoutInflaterProvider.getLayoutInflater(context).inflate(R.layout.popup_smishing_malignant_body, bodyContainer, true);

        // The whole row is clickable and toggles the checkbox, so a tap beside the box also counts
        // as agreeing.
        checkContainer = bodyView.findViewById(R.id.agree_with_open_link_check_container);
        checkContainer.setOnClickListener(new MalignantCheckContainerListener(this));
        agreeCheckBox = (CheckBox) bodyView.findViewById(R.id.agree_with_open_link_check_box);
        agreeCheckBox.setOnCheckedChangeListener(new MalignantCheckChangeListener(this));

        // showOkButton only sets visibility and the label; the enabled state is switched off just
        // below and comes back only through the checkbox listener.
        showOkButton(R.string.popup_smishing_button_contact);
        showCancelButton(R.string.cancel);

        // the link can only be opened after the user has agreed
        okButton.setEnabled(false);
    }
}
