/*
 * List adapter that shows each SampleRecord as two text lines: a numbered summary and the record's
 * full string form. getView inflates a row only when no recycled view is given, and keeps its
 * ItemViewHolder in the view tag so that recycled rows reuse the holder instead of looking their
 * views up again.
 */
package com.skt.prod.tmessage.activities.development;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

import java.util.ArrayList;

final class PatternItemAdapter extends ArrayAdapter {
	final TDevQAPatternTestActivity activity;
	final int layoutResId;
	/**
	 * Fetched once from the context so that every new row is inflated by the same inflater.
	 */
	final LayoutInflater inflater;
	
	public PatternItemAdapter(TDevQAPatternTestActivity _activity1, Context context, ArrayList items) {
		super(context, R.layout.row_dev_pattern_check, items);
		activity = _activity1;
		layoutResId = R.layout.row_dev_pattern_check;
		inflater = LayoutInflaterProvider.getLayoutInflater(context);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		// The id is just the row position, so an item's id shifts when items before it are added
		// or removed.
		return (long)position;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ItemViewHolder itemViewHolder;
		if (convertView == null) {
			view = inflater.inflate(layoutResId, parent, false);
			itemViewHolder = new ItemViewHolder(activity, view);
			// The else branch recovers the holder from this tag, so every view passed back in must
			// have been built here, or the cast fails.
			view.setTag(itemViewHolder);
		} else {
			view = convertView;
			itemViewHolder = (ItemViewHolder)view.getTag();
		}
		
		SampleRecord item = (SampleRecord)getItem(position);
		// Example: position 0 holding a record with fileName "a.txt" and number 3 reads "1/
		// a.txt/3", so the count shown is one-based.
		itemViewHolder.summaryText.setText((new StringBuilder(String.valueOf(position + 1))).append("/ ").append(item.fileName).append("/").append(item.number).toString());
		itemViewHolder.detailText.setText(item.toString());
		
		return view;
	}
}
