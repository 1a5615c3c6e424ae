/*
 * Passes the Uri in the "deleted_contents" extra of a content-changed broadcast to
 * DeletedContentManager, and ignores boot-completed broadcasts. unregister removes the static
 * receiver from the application context only when that field is non-null, and swallows the
 * IllegalArgumentException thrown for a receiver that is not registered.
 */
package com.skt.prod.oma.mms.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.skt.prod.oma.mms.util.DeletedContentManager;
import com.skt.prod.tmessage.application.TApplication;

public final class ContentChangeReceiver extends BroadcastReceiver {

	private static String logTag = "";
	
	private static ContentChangeReceiver receiver = null;

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.intent.action.CONTENT_CHANGED")) {
			Uri changedUri = (Uri)intent.getParcelableExtra("deleted_contents");
			DeletedContentManager.getInstance().onContentsDeleted(changedUri);
		}		
		else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
		}
	}
	
	public static void unregister() {
		if (receiver != null) {
			try {
				TApplication.getInstance().unregisterReceiver(receiver);
			}
			catch (IllegalArgumentException e) {
			}
		}
	}

}
