/*
 * List adapter over TypeDisplay entries for the type list screen. Each row view is inflated once
 * with a SentenceViewHolder in its tag, and recycled views reuse that holder. In delete mode every
 * row shows a delete control that goes through SentenceDeleteClickListener to the activity's
 * confirm dialog. Changing the mode redraws the list.
 */
package com.skt.prod.tmessage.activities.favorite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.model.TypeDisplay;

import java.util.List;

final class SentenceAdapter extends BaseAdapter {
	private boolean deleteMode = false;
	/**
	 * Obtained lazily when the first row is inflated and kept for later rows.
	 */
	private LayoutInflater inflater;

	// refs
	List sentences;
	final TFavoriteMainActivity activity;

	public SentenceAdapter(final TFavoriteMainActivity activity, final List sentences) {
		super();
		this.activity = activity;
		this.sentences = sentences;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, but getSentence and getView still need a real list.
		return (this.sentences == null) ? 0 : this.sentences.size();
	}

	@Override
	public final Object getItem(final int position) {
		return getSentence(position);
	}

	public final TypeDisplay getSentence(final int position) {
		return (TypeDisplay) this.sentences.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Ids are positions, so they do not stay with a type when the list changes.
		return position;
	}

	public final void setDeleteMode(final boolean deleteMode) {
		this.deleteMode = deleteMode;
		notifyDataSetChanged();
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
	
		View tempView = convertView;
		SentenceViewHolder viewHolder;

		if (tempView == null) {
			if (this.inflater == null) {
				this.inflater = LayoutInflaterProvider
						.getLayoutInflater(this.activity);
			}

			tempView = this.inflater.inflate(
					com.skt.prod.tmessage.R.layout.row_sentence, parent, false);
			viewHolder = new SentenceViewHolder(this);
			viewHolder.sentenceView = (TextView) tempView
					.findViewById(com.skt.prod.tmessage.R.id.sentence);
			viewHolder.deleteView = (TextView) tempView
					.findViewById(com.skt.prod.tmessage.R.id.delete);
			tempView.setTag(viewHolder);
		} else {
			viewHolder = (SentenceViewHolder) tempView.getTag();
		}

		final TypeDisplay sentence = (TypeDisplay) this.sentences
				.get(position);
		if (this.deleteMode) {
			viewHolder.deleteView.setVisibility(View.VISIBLE);
			// A new listener is set on each bind, so a recycled row acts on the sentence it now
			// shows.
			viewHolder.deleteView
					.setOnClickListener(new SentenceDeleteClickListener(this, sentence));
		} else {
			// Outside delete mode any old listener stays attached, but the hidden view cannot be
			// clicked.
			viewHolder.deleteView.setVisibility(View.GONE);
		}

		// Name followed by flags in parentheses; for example, name Work with flags 2 shows
		// Work(2).
		final String label = sentence.dispName + "(" + sentence.flags + ")";
		viewHolder.sentenceView.setText(label);

		return tempView;
	}
}
