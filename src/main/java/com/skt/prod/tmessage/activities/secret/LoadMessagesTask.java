/*
 * Loads messages off the main thread for SecretMainActivity: doInBackground passes its first
 * Integer parameter to MessageCache.loadMessages, and onPostExecute casts the result to an
 * ArrayList and hands it to onMessagesLoaded.
 */
package com.skt.prod.tmessage.activities.secret;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.business.MessageCache;

import java.util.ArrayList;

final class LoadMessagesTask extends ConfigurableTask {
	final SecretMainActivity activity;

	LoadMessagesTask(SecretMainActivity context)
	{
		this.activity = context;
	}

	@Override
	protected final void onPreExecute()
	{

	}


	@Override
	protected final Object doInBackground(Object[] params) {
		Integer[] categoryIds = (Integer[])params;
		MessageCache.getInstance();
		return MessageCache.loadMessages(categoryIds[0].intValue());
	}

	@Override
	protected final void onPostExecute(Object objectParam) {
        ArrayList list = (ArrayList) objectParam;
        activity.onMessagesLoaded(list);
	}
}
