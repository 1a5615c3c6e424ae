/*
 * Closes the sentence edit dialog held by TSentencesActivity, leaving whatever was typed unsaved.
 */
package com.skt.prod.tmessage.activities.settings;

import android.view.View;

final class SentenceDismissListener implements View.OnClickListener {

    final TSentencesActivity activity;

    SentenceDismissListener(TSentencesActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onClick(View v) {
        activity.editDialog.dismiss();
    }
}
