/*
 * Handles a tap on a saved sentence: in edit mode it opens that sentence for editing, otherwise it
 * returns the sentence text to the caller and closes the list.
 */
package com.skt.prod.tmessage.activities.settings;

import android.app.Activity;
import android.content.Intent;

import com.skt.prod.comm.lib.util.ThrottledItemClickListener;

final class SentenceSelectListener extends ThrottledItemClickListener {

    final TSentencesActivity activity;

    SentenceSelectListener(TSentencesActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onThrottledItemClick(int position) {

        if (activity.editMode) {
            activity.editSentence(activity.adapter.getSentence(position));
        } else {

            // Reuses the launching intent as the result, adding the text under the sentence extra.
            Intent intent = activity.getIntent();
            intent.putExtra("sentence", activity.adapter.getSentence(position).content);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
