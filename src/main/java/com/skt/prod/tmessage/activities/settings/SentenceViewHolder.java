/*
 * Per-row view cache for SentenceListAdapter. getView fills both views once and keeps the holder
 * as the row's tag.
 */
package com.skt.prod.tmessage.activities.settings;

import android.widget.TextView;

final class SentenceViewHolder {
    
    /**
     * The owning adapter, set once at creation.
     */
    final SentenceListAdapter adapter;
    TextView deleteButton;
    TextView sentenceText;
    
    SentenceViewHolder(SentenceListAdapter adapter) {
        this.adapter = adapter;
    }
}
