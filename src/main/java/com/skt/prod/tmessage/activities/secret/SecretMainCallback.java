/*
 * Forwards the Refreshable refresh callback to SecretMainActivity.onRefresh, which redraws the
 * header's selection count.
 */
package com.skt.prod.tmessage.activities.secret;

import com.skt.prod.tmessage.activities.base.Refreshable;

final class SecretMainCallback implements Refreshable
{
	final SecretMainActivity activity;

	SecretMainCallback(SecretMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void refresh()
	{
		this.activity.onRefresh();
	}
}
