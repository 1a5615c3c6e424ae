/*
 * Loads the enabled and disabled categories from CategoryDao and hands them to the order screen.
 * doInBackground stores the enabled list in a field and returns the disabled one. onPostExecute
 * does nothing if the activity is finishing. Otherwise it refills the activity's activeCategories
 * and unusedCategories, points the adapter at them under its lock, resets dividerPosition, and
 * refreshes the list and the empty view. When expandAfterLoad is set, it calls loadCategories
 * again after clearing the pending task.
 */
package com.skt.prod.tmessage.activities.settings.category;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.database.dao.CategoryDao;

import java.util.ArrayList;

final class LoadCategoriesTask extends ConfigurableTask 
{
	private ArrayList loadedCategories;
	final TCategoryOrderSettingsActivity activity;
	boolean expandAfterLoad;
	
	@Override
	protected final Object doInBackground(Object[] params) 
	{
		this.loadedCategories = CategoryDao.getByEnabled(true);
		return CategoryDao.getByEnabled(false);
	}
	
	@Override
	protected final void onPostExecute(Object o) 
	{
		ArrayList hidden = (ArrayList)o;
		if(!this.activity.isFinishing())
		{
			this.activity.activeCategories.clear();
			// An empty result leaves the list cleared instead of being added.
			if(!TextValidator.isEmpty(this.loadedCategories))
			{
				this.activity.activeCategories.addAll(this.loadedCategories);
			}
			this.activity.unusedCategories.clear();
			if(!TextValidator.isEmpty(hidden))
			{
				this.activity.unusedCategories.addAll(hidden);
			}
			
			CategoryListAdapter adapter = this.activity.adapter;
			ArrayList active = this.activity.activeCategories;
			ArrayList unused = this.activity.unusedCategories;
			synchronized (adapter.lock)
			{
				adapter.userCategories = active;
				adapter.otherCategories = unused;
			}
			// Reset to the newly loaded user count, so the next drop compares against the loaded
			// state.
			adapter.dividerPosition = adapter.userCategories.size();
			adapter.notifyDataSetChanged();
			this.activity.updateEmptyView();
			TCategoryOrderSettingsActivity.clearPendingTask(this.activity);
			if (this.expandAfterLoad)
			{
				this.activity.loadCategories();
			}
		}
	}

	LoadCategoriesTask(TCategoryOrderSettingsActivity activity){
		
		this.activity = activity;
		this.expandAfterLoad = false;
	}
}
