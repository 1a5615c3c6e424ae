/*
 * Flips an option view's selected state and reports the section, option and new state to
 * onOptionClicked. In section 1, a selected option 0 ignores the click while includeOutgoing is
 * false, and a selected option 1 ignores it while includeIncoming is false.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;

final class ToggleSelectClickListener implements View.OnClickListener {
    final TAddCustomCollectMessagesActivity activity;
    final int section;
    final int option;

    ToggleSelectClickListener(TAddCustomCollectMessagesActivity tAddCustomCollectMessagesActivity, int section, int option) {
        this.activity = tAddCustomCollectMessagesActivity;
        this.section = section;
        this.option = option;
    }

    @Override
    public final void onClick(View view) {
        if (this.section == 1) {
            switch (this.option) {
                case 0:
                    if (view.isSelected() && !this.activity.editingFilter.includeOutgoing) {
                        return;
                    }
                    break;
                case 1:
                    if (view.isSelected() && !this.activity.editingFilter.includeIncoming) {
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
        // The view is flipped before the callback, so onOptionClicked receives the new state; for
        // example, an unselected view reports true.
        view.setSelected(!view.isSelected());
        TAddCustomCollectMessagesActivity.onOptionClicked(this.activity, this.section, this.option, view.isSelected());
    }
}
