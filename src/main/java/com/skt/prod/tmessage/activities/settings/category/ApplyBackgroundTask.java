/*
 * Applies the choices made on a category settings screen and then closes that screen. onPreExecute
 * shows a progress dialog. doInBackground handles the enabled state: for the all category it saves
 * the promotion text, and otherwise it syncs the enabled flag from the action-bar on/off toggle.
 * It then stores the selected background id on the category and updates the background cache.
 * onPostExecute hides the dialog, finishes the activity and sends a local BACKGROUND_CHANGE
 * broadcast. The task reads and writes the activity's category, currentBackgroundId and
 * backgroundChanged fields directly.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.BackgroundCache;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.database.dao.CategoryDao;
import com.skt.prod.tmessage.report.SettingLogReport;

final class ApplyBackgroundTask extends ConfigurableTask
{	

	// Fields
	final TCategorySettingsActivity activity;
	final int categoryId;
	
	// Methods
	@Override
	protected final Object doInBackground(Object[] args) 
	{
		// 1000 is the id of the "all" category
		if(this.categoryId == 1000)
		{
			this.activity.savePromotionText();
		}
		else
		{
			// The flag is written and reported only when the toggle differs from the stored value,
			// so an unchanged toggle causes no DAO write and no report.
			if (this.activity.category.enabled != this.activity.actionBar.isItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE)) 
			{
				this.activity.category.enabled = this.activity.actionBar.isItemSelected(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ONOFF_TOGGLE);
				CategoryDao.setEnabledAndTouch(this.activity.category);
				
				SettingLogReport log = new SettingLogReport();
				log.executeSerialOrParallel(false, (Object[])null);
			}
		}
		// The old id is kept before it is overwritten, so the report check below can compare the
		// old and new background ids.
		int bgUpdateIdBefore = this.activity.category.currentBgUpdateId;
		this.activity.category.currentBgUpdateId = this.activity.currentBackgroundId;
		
		MessageCacheManager.saveCategory(this.activity.category);
		if (this.activity.backgroundChanged)
		{
			// A current id of -1 calls setBackground for this category; any other id, 0 included,
			// calls resetBackground.
			if (this.activity.currentBackgroundId == -1) 
			{
				BackgroundCache.getInstance().setBackground(this.categoryId);
			}
			else
			{
				BackgroundCache.getInstance().resetBackground(this.categoryId);
			}
			
			// A report is sent only when the background moves to or from id 0, such as 0 to 5 or 5
			// to 0; a change from 3 to 5 sends none.
			if (this.activity.currentBackgroundId == 0 || bgUpdateIdBefore == 0)
			{
				SettingLogReport log = new SettingLogReport();
				log.executeSerialOrParallel(false, (Object[])null);
			}
		}
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) 
	{
		this.activity.dismissProgressDialog();
		this.activity.finish();
		
		// The broadcast goes through LocalBroadcastManager, so it reaches only receivers
		// registered in this app process for the BACKGROUND_CHANGE action.
		Intent i = new Intent("BACKGROUND_CHANGE");
	    LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(i);
	}
	
	@Override
	protected final void onPreExecute() 
	{
		this.activity.showProgressDialog(this.activity.getString(R.string.applied_photo_to_bg));
	}
	
	ApplyBackgroundTask(TCategorySettingsActivity activity, int categoryId) {
		
		this.activity = activity;
		this.categoryId = categoryId;
	}
}
