/*
 * Holds the child views of one spam list row, and is shared by the number and word adapters. Most
 * children are looked up on first use and cached, so a recycled row calls findViewById once per
 * view; only the divider is found in the constructor. setContactNameVisible shows or hides the
 * name line and divider together and always hides the company icon. Callers that want the icon
 * must therefore show it afterwards.
 */
package com.skt.prod.tmessage.activities.settings.spam;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.EllipsisHighlightTextView;

final class SpamViewHolder {
    final SpamBaseAdapter adapter;
    /**
     * Package-visible and filled in directly by SpamNumberAdapter rather than through a getter.
     */
    TextView criteriaView;
    private ImageView companyIconView;
    private TextView contactNameView;
    private final View dividerView;
    private View itemContainer;
    private EllipsisHighlightTextView itemText;
    final View itemView;
    /**
     * Package-visible and filled in directly by SpamWordAdapter, which hides it on every bind.
     */
    LinearLayout subInfoLayout;
    private Button unblockButton;

    public SpamViewHolder(SpamBaseAdapter spamBaseAdapter, View view) {
        this.adapter = spamBaseAdapter;
        this.itemView = view;
        // The divider is the only child resolved up front; setContactNameVisible relies on it.
        this.dividerView = view.findViewById(R.id.sub_txt_divider);
    }

    public final View getItemContainer() {
        if (this.itemContainer == null) {
            this.itemContainer = this.itemView.findViewById(R.id.view_config_spam_item);
        }
        return this.itemContainer;
    }

    public final EllipsisHighlightTextView getItemText() {
        if (this.itemText == null) {
            this.itemText = (EllipsisHighlightTextView) this.itemView.findViewById(R.id.txt_config_spam_item);
        }
        return this.itemText;
    }

    public final TextView getContactNameView() {
        if (this.contactNameView == null) {
            this.contactNameView = (TextView) this.itemView.findViewById(R.id.txt_config_spam_contact_name);
        }
        return this.contactNameView;
    }

    public final ImageView getCompanyIconView() {
        if (this.companyIconView == null) {
            this.companyIconView = (ImageView) this.itemView.findViewById(R.id.iv_config_spam_company_icon);
        }
        return this.companyIconView;
    }

    public final Button getUnblockButton() {
        if (this.unblockButton == null) {
            this.unblockButton = (Button) this.itemView.findViewById(R.id.btn_config_spam_unblock);
        }
        return this.unblockButton;
    }

    public final void setContactNameVisible(boolean visible) {
        // This repeats the lazy lookup from getContactNameView, so the method works even if that
        // getter was never called.
        if (this.contactNameView == null) {
            this.contactNameView = (TextView) this.itemView.findViewById(R.id.txt_config_spam_contact_name);
        }
        if (visible) {
            this.contactNameView.setVisibility(View.VISIBLE);
            // Name and divider change together, so the divider never shows without the name.
            this.dividerView.setVisibility(View.VISIBLE);
        } else {
            this.contactNameView.setVisibility(View.GONE);
            this.dividerView.setVisibility(View.GONE);
        }
        // This runs in both branches, which is why SpamNumberAdapter re-shows the icon after the
        // call when the name comes from company info.
        getCompanyIconView().setVisibility(View.GONE);
    }
}
