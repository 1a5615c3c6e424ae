/*
 * Loads a category's background in two steps, both from BackgroundCache keyed by the fragment's
 * categoryId. The plain drawable is published first, so onProgressUpdate shows it with the shadow
 * overlay right away. The blurred drawable is then returned for onPostExecute to set on
 * blurBackground.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.business.BackgroundCache;

// internal class
final class LoadThumbnailTask extends ConfigurableTask {
	
	final TBaseConversationsFragment fragment;
	
	@Override
	protected final Object doInBackground(Object[] thumbnails) {
		// Publishing early lets the plain image appear before the blurred one is ready.
		publishProgress(new Drawable[] {
			BackgroundCache.getInstance().getDrawable(fragment.categoryId)
		});
		
		return BackgroundCache.getInstance().getBlurredDrawable(fragment.categoryId);
	}
	
	@Override
	protected final void onPostExecute(Object thumbnails) {
		Drawable blurDrawable = (Drawable) thumbnails;
		this.fragment.blurBackground.setImageDrawable(blurDrawable);
	}
	
	@Override
	protected final void onPreExecute() {
	}
	
	@Override
	protected final void onProgressUpdate(Object[] thumbnails) {
		// The cast holds because the only progress published is the one-element Drawable array
		// from doInBackground.
		Drawable[] drawables = (Drawable[]) thumbnails;
		
		this.fragment.shadowBackground.setVisibility(View.VISIBLE);
		this.fragment.background.setImageDrawable(drawables[0]);
	}
	
	LoadThumbnailTask(TBaseConversationsFragment fragment) {
		this.fragment = fragment;
	}

}
