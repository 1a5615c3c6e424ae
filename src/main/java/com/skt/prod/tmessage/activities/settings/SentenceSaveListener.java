/*
 * Saves the text typed in the sentence edit dialog: a new sentence is inserted through
 * DataListManager, an existing one is updated through QuickTextDao, and the activity then reloads
 * its list. The constructor fixes which path is taken, so one listener serves a single edit.
 */
package com.skt.prod.tmessage.activities.settings;

import android.view.View;
import android.widget.EditText;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.DataListManager;
import com.skt.prod.tmessage.database.dao.QuickTextDao;
import com.skt.prod.tmessage.database.model.MessageContent;

final class SentenceSaveListener implements View.OnClickListener {

    final TSentencesActivity activity;
    final EditText inputField;
    final MessageContent sentence;
    final boolean isNewSentence;

    SentenceSaveListener(TSentencesActivity activity_, EditText input, MessageContent sentence_, boolean isNew) {
        activity = activity_;
        inputField = input;
        sentence = sentence_;
        isNewSentence = isNew;
    }

    @Override
    public final void onClick(View v) {
        final String content = inputField.getText().toString();
        // Empty input is ignored: nothing is written and the list is not reloaded.
        if (!TextValidator.isEmpty(content)) {
            sentence.content = content;
            if (isNewSentence) {
                DataListManager.getInstance().insertModel(sentence);
            } else {
                QuickTextDao.updateQuickText(sentence);
            }
            activity.reload();
        }
    }
}
