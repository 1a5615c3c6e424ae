/*
 * Caches the title TextView of one category row; CategoryListAdapter.getView sets textView after
 * inflating the row.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.widget.TextView;

final class CategoryItemViewHolder 
{
	final CategoryListAdapter adapter;
	TextView textView;
	
	
	CategoryItemViewHolder(CategoryListAdapter adapter) 
	{
		this.adapter = adapter;
	}
}
