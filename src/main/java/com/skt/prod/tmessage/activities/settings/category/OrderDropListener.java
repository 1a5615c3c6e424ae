/*
 * Applies a drop in the category order list: the dragged item is removed and reinserted using the
 * adapter's combined positions. The user list is then saved with the flag true and the other list
 * with the flag false.
 */
package com.skt.prod.tmessage.activities.settings.category;

import com.skt.prod.tmessage.activities.widget.DropListener;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.model.CategoryItem;
import com.skt.prod.tmessage.report.SettingLogReport;

final class OrderDropListener implements DropListener
{
	final TCategoryOrderSettingsActivity activity;
	
	@Override
	public final void onDrop(int from, int to) 
	{
		CategoryItem item = this.activity.adapter.getCategoryAt(from);
		this.activity.adapter.removeCategory(item);
		// The target position is read after the removal. For example, with 3 user and 2 other
		// categories, moving row 0 to row 4 leaves 2 user categories, so addCategory puts the item
		// at otherCategories[1], and the changed user count triggers a report.
		this.activity.adapter.addCategory(item, to);
		CategoryListAdapter adapter = this.activity.adapter;
		MessageCacheManager.updateCategoryFlags(adapter.userCategories, true);
		MessageCacheManager.updateCategoryFlags(adapter.otherCategories, false);
		// report only when the number of categories above the divider changed
		if(adapter.dividerPosition != adapter.userCategories.size())
		{
			SettingLogReport log = new SettingLogReport();
			log.executeSerialOrParallel(false, (Object[])null);
			adapter.dividerPosition = adapter.userCategories.size();
		}
	}
	
	OrderDropListener(TCategoryOrderSettingsActivity activity) 
	{
		this.activity = activity;
	}
}
