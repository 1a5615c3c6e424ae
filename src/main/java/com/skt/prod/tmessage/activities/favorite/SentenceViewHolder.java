/*
 * Caches the name and delete views of one type row; SentenceAdapter fills them when it inflates
 * the row.
 */
package com.skt.prod.tmessage.activities.favorite;

import android.widget.TextView;

final class SentenceViewHolder {
	// refs
	final SentenceAdapter adapter;

	// 필드
	TextView sentenceView;
	TextView deleteView;

	SentenceViewHolder(final SentenceAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
