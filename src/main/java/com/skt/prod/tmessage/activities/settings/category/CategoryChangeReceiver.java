/*
 * Hands a broadcast to the category order screen: onReceive ignores the intent's contents and asks
 * the activity given at construction to reload its category list.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the category order list whenever a CATEGORY_CHANGE broadcast arrives.
 */
final class CategoryChangeReceiver extends BroadcastReceiver 
{
	final TCategoryOrderSettingsActivity activity;
	
	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		this.activity.loadCategories();
	}
	
	CategoryChangeReceiver(TCategoryOrderSettingsActivity activity) 
	{
		this.activity = activity;
	}
}
