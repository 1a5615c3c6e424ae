/*
 * Shows two category lists as one list: user categories first, then one divider header row, then
 * the other categories. Positions map as follows: an index below userCategories.size() points into
 * the first list, an index equal to that size is the divider, and a larger index minus (size + 1)
 * points into the second list. getCategoryAt, getItemViewType and addCategory all use this
 * mapping. Add, remove and clear change the lists under lock and then call notifyDataSetChanged.
 * LoadCategoriesTask swaps in new lists under the same lock.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.model.CategoryItem;

import java.util.ArrayList;

final class CategoryListAdapter extends ArrayAdapter
{
	private final LayoutInflater inflater;
	private final int rowLayoutId;
	ArrayList userCategories;
	ArrayList otherCategories;
	/**
	 * Guards the two lists during add, remove and clear, and during the swap in
	 * LoadCategoriesTask; getView and getCategoryAt read the lists without taking it.
	 */
	final Object lock;
	/**
	 * Remembers the user-list size so OrderDropListener can tell whether a drop moved a category
	 * across the divider.
	 */
	int dividerPosition;

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		View result;
		int type = getItemViewType(position);
		// Header rows are inflated fresh on every call and never reuse convertView.
		if (type == 0) 
		{
			result = this.inflater.inflate(R.layout.row_category_settings_list_header, parent, false);
		}
		else
		{
			// Because getViewTypeCount returns 3, a recycled convertView here comes from the same
			// row type, so its tag is a CategoryItemViewHolder.
			CategoryItemViewHolder holder;
			if (convertView == null) 
			{
				result = this.inflater.inflate(this.rowLayoutId, parent, false);
				holder = new CategoryItemViewHolder(this);
				holder.textView = (TextView)result.findViewById(R.id.txt_category_setting);
				result.setTag(holder);
			}
			else 
			{
				result = convertView;
				holder = (CategoryItemViewHolder)result.getTag();
			}
			if (type == 1) 
			{
				holder.textView.setTextColor(TApplication.getInstance().getResources().getColor(R.color.black_1));
			}
			else
			{
				holder.textView.setTextColor(TApplication.getInstance().getResources().getColor(R.color.gray_6));
			}
			CategoryItem item = this.getCategoryAt(position);
			if (item != null) 
			{
				String title = item.getName();
				holder.textView.setText(title);
				holder.textView.setTag(item);
			}
		}
		return result;
	}

	public final void addCategory(CategoryItem item, int position) 
	{
		synchronized (this.lock)
		{
			// A position up to and including the user count goes into the user list, so a drop on
			// the divider appends the item as the last user category. For example, with 3 user
			// categories, position 3 appends a fourth one, while position 5 inserts at index 1 of
			// otherCategories.
			if (position <= this.userCategories.size()) 
			{
				this.userCategories.add(position, item);
			}
			else 
			{
				this.otherCategories.add(position - this.userCategories.size() - 1, item);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() 
	{
		// Adds one row for the divider, but only when at least one category exists, so an empty
		// adapter shows no lone header; 2 + 3 categories give 6 rows.
		return this.userCategories.size() + this.otherCategories.size() == 0 ? 0 : this.userCategories.size() + this.otherCategories.size() + 1;
	}

	@Override
	public final Object getItem(int position) 
	{
		return this.getCategoryAt(position);
	}

	// 1: user category, 0: divider header, 2: other category
	@Override
	public final int getItemViewType(int position) 
	{
		// With 2 user categories, positions 0 and 1 are type 1, position 2 is the header, and
		// positions 3 and up are type 2.
		return position < this.userCategories.size() ? 1 : position == this.userCategories.size() ? 0 : 2;
	}

	@Override
	public final int getViewTypeCount() 
	{
		return 3;
	}

	@Override
	public final void insert(Object object, int position) 
	{
		this.addCategory((CategoryItem)object, position);
	}

	@Override
	public final void remove(Object object) 
	{
		this.removeCategory((CategoryItem)object);
	}

	public final void removeCategory(CategoryItem categoryItem) 
	{
		synchronized (this.lock)
		{
			// The user list is checked first; an item found in neither list leaves both lists
			// unchanged, since ArrayList.remove just returns false.
			if (this.userCategories.contains(categoryItem))
			{
				this.userCategories.remove(categoryItem);
			}
			else 
			{
				this.otherCategories.remove(categoryItem);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public final void clear() 
	{
		synchronized (this.lock)
		{
			this.otherCategories.clear();
			this.userCategories.clear();
		}
		this.notifyDataSetChanged();
	}

	public final CategoryItem getCategoryAt(int index) 
	{
		CategoryItem ret;
		// With 2 user categories, index 2 returns null for the divider and index 4 returns
		// otherCategories[1].
		if (index < this.userCategories.size())
		{
			ret = (CategoryItem)this.userCategories.get(index);
		}
		else if (index == this.userCategories.size()) 
		{
			ret = null;
		}
		else 
		{
			ret = (CategoryItem)this.otherCategories.get(index - this.userCategories.size() - 1);
		}
		return ret;
	}
	
	public CategoryListAdapter(Context context, ArrayList userCategories, ArrayList otherCategories) 
	{
		// The base class gets only userCategories, so count and item lookup are overridden to cover
		// both lists.
		super(context, R.layout.row_category_setting, userCategories);
		this.lock = new Object();
		// Stays 0 until LoadCategoriesTask sets it to the loaded user count.
		this.dividerPosition = 0;
		this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
				
		this.rowLayoutId = R.layout.row_category_setting;
		this.userCategories = userCategories;
		this.otherCategories = otherCategories;
	}
}
