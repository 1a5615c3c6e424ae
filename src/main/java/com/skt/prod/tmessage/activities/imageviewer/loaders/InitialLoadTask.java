/*
 * Loads all groups on the pool thread, or an empty list without READ_SMS permission. On the
 * handler it puts them in allItems unless the task was interrupted. An empty result clears the
 * window and shows the loading view; otherwise setState(RELOAD) builds the window.
 */
package com.skt.prod.tmessage.activities.imageviewer.loaders;

import android.Manifest;

import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import com.skt.prod.tmessage.activities.imageviewer.GroupedImageView;

import java.util.ArrayList;

final class InitialLoadTask extends LoadTask {

	final ImageGroupLoader loader;
	
	InitialLoadTask(ImageGroupLoader loader) {
		super(loader);
		this.loader = loader;
	}

	@Override
	protected final Object doInBackground() {
		return !PermissionHelper.hasPermission(Manifest.permission.READ_SMS) ? new ArrayList() : this.loader.loadItems();
	}

	@Override
	protected final void onPostExecute(Object line) {
		ArrayList result = (ArrayList)line;
		super.onPostExecute(result);
		// Cleared before setState, which would otherwise park the RELOAD in pendingState.
		this.loader.task = null;
		if (!this.interrupted) {
			this.loader.allItems.clear();
			this.loader.allItems.addAll(result);
			if (this.loader.allItems.isEmpty()) {
				this.loader.pendingState = MediaGroupType.NONE;
				this.loader.items.clear();
				GroupedImageView view = this.loader.getView();
				if (view != null) {
					view.rebuildItems();
					view.showLoading();
				}
			} else {
				this.loader.setState(MediaGroupType.RELOAD);
			}

		}
	}

}
