/*
 * Deletes the current category on click, shows a toast naming it, and then closes the settings
 * screen.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.view.View;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.report.SettingLogReport;

final class DeleteCategoryClickListener implements View.OnClickListener 
{
	final TCategorySettingsActivity activity;
	
	@Override
	public final void onClick(View v) 
	{
		
		MessageCacheManager.deleteCategory(this.activity.categoryId);
		
		// A settings report is sent only when the deleted category was enabled; the flag is read
		// from the activity's in-memory category after deleteCategory has run.
		if(this.activity.category.enabled)
		{
			SettingLogReport log = new SettingLogReport();
			log.executeSerialOrParallel(false, (Object[])null);
		}
		AppToast.showToast(String.format(this.activity.getString(R.string.category_setting_delete_category_success), new Object[]{this.activity.categoryName}), Toast.LENGTH_SHORT);
		this.activity.finish();
	}
	
	DeleteCategoryClickListener(TCategorySettingsActivity activity) 
	{
		this.activity = activity;
	}
}
