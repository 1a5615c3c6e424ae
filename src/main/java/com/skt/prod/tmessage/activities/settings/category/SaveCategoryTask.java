/*
 * Saves a category from the settings screen, creating it when categoryId is negative and updating
 * it otherwise. onPreExecute reads the name from the name field. doInBackground fills in a default
 * name when needed, collects the selected contacts' addresses, and writes the category and its
 * background choice. onPostExecute clears the activity's saveTask, shows the added toast only for
 * a new category, and finishes the screen.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.widget.Toast;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.BackgroundCache;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.model.CategoryItem;

import java.util.ArrayList;

final class SaveCategoryTask extends ConfigurableTask
{
	String categoryName;
	final TCategorySettingsActivity activity;
	
	@Override
	protected final Object doInBackground(Object[] args) 
	{	
		String finalName;
		// An empty name becomes the prefix plus the next free number; for example, prefix + 2 when
		// prefix + 1 and prefix + 3 already exist.
		if (TextValidator.isEmpty((CharSequence)this.categoryName))
		{
			String prefix = this.activity.getString(R.string.category_setting_default_category_name_prefix);
			int num = findNextCategoryNumber(prefix);
			this.categoryName = (prefix + num);
		}
		ArrayList<String> values = new ArrayList<String>();
		for (int i = 0; i < this.activity.selectedContacts.size(); ++i) 
		{
			ContactsDataModel current = (ContactsDataModel)this.activity.selectedContacts.get(i);
			values.add(current.getAddress());
		}
		// For an existing category, the name and addresses are updated first. The name and
		// background id are then set on the in-memory category before it is saved. The background
		// cache is touched only when backgroundChanged is set.
		if (this.activity.categoryId >= 0) 
		{
			MessageCacheManager.updateCategory(this.activity.categoryId, this.categoryName, values);
			this.activity.category.name = this.categoryName;
			this.activity.category.currentBgUpdateId = this.activity.currentBackgroundId;
			MessageCacheManager.saveCategory(this.activity.category);
            
			if (this.activity.backgroundChanged) 
			{
				if (this.activity.currentBackgroundId == -1) 
				{
					BackgroundCache.getInstance().setBackground(this.activity.categoryId);
				}
				else
				{
					BackgroundCache.getInstance().resetBackground(this.activity.categoryId);
				}
			}
			finalName = this.categoryName;
		}
		else 
		{
			// A new category is created with the current background id, and its cache entry is
			// always set: setBackground for -1, resetBackground for any other id.
			int categoryId = MessageCacheManager.createCategory(this.categoryName, this.activity.currentBackgroundId, values);
			if (this.activity.currentBackgroundId == -1) 
			{
				BackgroundCache.getInstance().setBackground(categoryId);
			}
			else
			{
				BackgroundCache.getInstance().resetBackground(categoryId);
			}
			finalName = this.categoryName;
		}
		return finalName;
	}
	
	@Override
	protected final void onPostExecute(Object result) 
	{
		String categoryName = (String)result;
		this.activity.saveTask = null;
		if (this.activity.categoryId < 0) 
		{
			AppToast.showToast(String.format(this.activity.getString(R.string.category_setting_category_added_msg), categoryName), Toast.LENGTH_SHORT);
		}
		this.activity.finish();
	}
	
	@Override
	protected final void onPreExecute() 
	{
		// The name is trimmed, so input of only spaces counts as empty and gets a default name.
		this.categoryName = this.activity.categoryNameEdit.getText().toString().trim();
	}
	


	// Returns the smallest free number among names of the form prefix + number
	private static int findNextCategoryNumber(String category)
	{
		int nextName = 0;
		ArrayList<Integer> currentNumbers = new ArrayList<Integer>();
		// Numbers are taken only from the names returned by
		// MessageCacheManager.getHiddenCategories().
		ArrayList<CategoryItem> items = MessageCacheManager.getHiddenCategories();
		if (!TextValidator.isEmpty(items))
		{
			for (CategoryItem current : items)
			{
				String name = current.getName();
				if (name.startsWith(category))
				{
					String other = name.substring(category.length());
					try
					{
						// A suffix that is not an integer, such as prefix + x, is skipped.
						currentNumbers.add(Integer.valueOf(other));
					}
					catch (NumberFormatException ex)
					{
					}
				}
			}
		}
		// Looks for the first number from 1 to n that is missing, where n is the count of numbers
		// found. For example, {1, 3} gives 2, {1, 2} gives 3, and no numbers gives 1.
		for (int i = 1; i <= currentNumbers.size(); i++)
		{
			if (!currentNumbers.contains(i))
			{
				nextName = i;
				break;
			}
		}
		return nextName == 0 ? currentNumbers.size() + 1: nextName;
	}

	
	SaveCategoryTask(TCategorySettingsActivity activity) {
			
		this.categoryName = null;
		this.activity = activity;
	}
}
