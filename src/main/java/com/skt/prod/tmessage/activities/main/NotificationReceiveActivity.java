/*
 * Opens this app's own launch intent from the package manager, then finishes at once without
 * showing anything itself.
 */
package com.skt.prod.tmessage.activities.main;

import android.app.Activity;
import android.os.Bundle;

import com.skt.prod.tmessage.business.AppServices;

public class NotificationReceiveActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startActivity(AppServices.INSTANCE.getPackageManager().getLaunchIntentForPackage("com.skt.prod.tmessage"));
		finish();
	}
}
