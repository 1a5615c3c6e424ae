/*
 * Click handler for a sentence row that removes the sentence with the stored id and then asks the
 * owning screen to reload its list.
 */
package com.skt.prod.tmessage.activities.settings;

import android.view.View;

import com.skt.prod.tmessage.business.DataListManager;

final class ClearSentenceListener implements View.OnClickListener {
    
    final TSentencesActivity activity;
    final long sentenceId;
    
    ClearSentenceListener(TSentencesActivity activity, long sentenceId) {
        this.activity = activity;
        this.sentenceId = sentenceId;
    }
    
    @Override
    public final void onClick(View view) {
        DataListManager.getInstance();
        DataListManager.removeById(sentenceId);
        // Reload runs after removeById so the rebuilt list no longer holds the removed sentence.
        activity.reload();
    }
}
