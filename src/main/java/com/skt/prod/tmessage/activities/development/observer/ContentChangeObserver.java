/*
 * Content observer with no handler, so onChange runs on the notifying thread. Each change reloads
 * the registry's set of read message ids.
 */
package com.skt.prod.tmessage.activities.development.observer;

import android.database.ContentObserver;

final class ContentChangeObserver extends ContentObserver
{
	public ContentChangeObserver()
	{
		super(null);
	}
	
	@Override
	public final boolean deliverSelfNotifications()
	{
		return false;
	}
	
	@Override
	public final void onChange(boolean selfChange)
	{
		ObserverRegistry.getInstance();
		ObserverRegistry.refresh();
	}
}
