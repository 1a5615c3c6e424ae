/*
 * Downloads one background image for the background grid and records the outcome on that item. The
 * item is fetched from the adapter in the constructor, so the position must be valid when the task
 * is created. doInBackground loads the image through BackgroundCache. onPostExecute sets
 * downloadState to 1 on success, or to 0 with a network toast on failure, and then redraws the
 * grid.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.BackgroundCache;
import com.skt.prod.tmessage.model.BackgroundImage;
import com.skt.prod.tmessage.bgupdate.BgUpdateCountRequest;

final class DownloadBackgroundTask extends ConfigurableTask
{
	final BackgroundImage item;
	final TCategorySettingsActivity activity;
	final int position;
	
	@Override
	protected final Object doInBackground(Object[] args) 
	{
		boolean success = false;
		// The bitmap serves only as a success check: it is recycled at once, and
		// deleteBackgroundItems runs for the item's bgUpdateId only when loading succeeded.
		Bitmap img = BackgroundCache.getInstance().loadImage(this.item.imageUrl, false);
		if (img != null) 
		{
			success = true;
			BackgroundCache.getInstance().deleteBackgroundItems(this.item.bgUpdateId);
			img.recycle();
		}
		return success;
	}

	
	@Override
	protected final void onPostExecute(Object o) 
	{
		if(((boolean)(Boolean)o))
		{
			this.item.downloadState = 1;
			// Only a successful download sends a BgUpdateCountRequest for this bgUpdateId.
			BgUpdateCountRequest request = new BgUpdateCountRequest(item.bgUpdateId);
			request.executeSerialOrParallel(false, (Object[]) null);
		} 
		else
		{
			this.item.downloadState = 0;
			AppToast.showToast(R.string.check_network_reachability, Toast.LENGTH_SHORT);
		}
		
		this.activity.backgroundAdapter.notifyDataSetChanged();
	}
		
	DownloadBackgroundTask(TCategorySettingsActivity activity, int position) {
		
		this.activity = activity;
		this.position = position;
		this.item = (BackgroundImage)this.activity.backgroundAdapter.getItem(position);
	}
}
