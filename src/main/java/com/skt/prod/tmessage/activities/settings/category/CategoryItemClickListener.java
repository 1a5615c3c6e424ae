/*
 * Opens the settings screen for the tapped row of the category order list. Row 0 opens the all
 * category. Other rows are looked up with getCategoryAt(position - 1), and a null result (the
 * divider) opens nothing.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.view.View;
import android.widget.AdapterView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.model.CategoryItem;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener 
{	
	final TCategoryOrderSettingsActivity activity;
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if (position == 0) 
		{
			// 1000 is the id of the "all" category
			TCategorySettingsActivity.startCategorySettings(this.activity, 1000, this.activity.getString(R.string.category_menu_all_title), 1);
		}
		else if (this.activity.adapter != null && view != null) 
		{
			CategoryItem category = this.activity.adapter.getCategoryAt(position - 1);
			if (category != null) 
			{
				TCategorySettingsActivity.startCategorySettings(this.activity, category.categoryId, category.getName(), 1);
			}
		}
	}
	
	CategoryItemClickListener(TCategoryOrderSettingsActivity activity) {
		
		
		this.activity = activity;
	}
}
