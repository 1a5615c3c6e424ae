/*
 * Click handler for a sentence's delete button that asks the sentence screen to show its delete
 * dialog for that sentence's id. It deletes nothing itself.
 */
package com.skt.prod.tmessage.activities.settings;

import android.view.View;

import com.skt.prod.tmessage.database.model.MessageContent;

final class SentenceDeleteListener implements View.OnClickListener {
    
    final SentenceListAdapter adapter;
    final MessageContent sentence;
    
    SentenceDeleteListener(SentenceListAdapter adapter, MessageContent sentence) {
        this.adapter = adapter;
        this.sentence = sentence;
    }
    
    @Override
    public final void onClick(View view) {
        // Reaches the screen through the adapter's package-private activity field.
        adapter.activity.showDeleteDialog(sentence.id);
    }
}
