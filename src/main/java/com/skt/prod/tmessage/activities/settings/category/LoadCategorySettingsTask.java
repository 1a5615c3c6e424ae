/*
 * Loads a category's contacts for its settings screen behind a progress indicator. onPreExecute
 * shows progress unless one is already showing. doInBackground loads the category's contacts and
 * then adds the default ones. onPostExecute marks the activity validated, hides the progress and
 * refreshes the contacts text.
 */
package com.skt.prod.tmessage.activities.settings.category;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;

final class LoadCategorySettingsTask extends ConfigurableTask
{
	final TCategorySettingsActivity activity;
	
	@Override
	protected final Object doInBackground(Object[] params) 
	{
		this.activity.loadCategoryContacts();
		this.activity.addDefaultContacts();
		return true;
	}
	
	@Override
	protected final void onPostExecute(Object o) 
	{
		super.onPostExecute((Boolean)o);
		this.activity.validated = true;
		this.activity.dismissProgressDialog();
		this.activity.updateContactsText();
	}
	
	@Override
	protected final void onPreExecute() 
	{
		super.onPreExecute();
		if (!this.activity.isProgressShowing())
		{
			this.activity.showProgress((String)null);
		}
	}

	
	LoadCategorySettingsTask(TCategorySettingsActivity activity) {
			
		this.activity = activity;
	}
}
