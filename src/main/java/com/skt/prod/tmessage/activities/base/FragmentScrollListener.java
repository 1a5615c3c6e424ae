/*
 * Forwards list scroll callbacks to the owning AbsMessageFragment. State changes are reported with
 * the fragment's own listView field, and scroll positions with the VelocityTrackListView given to
 * the constructor. The view argument Android passes is not used.
 */
package com.skt.prod.tmessage.activities.base;

import android.widget.AbsListView;

import com.skt.prod.tmessage.activities.widget.VelocityTrackListView;

final class FragmentScrollListener implements AbsListView.OnScrollListener {

	final AbsMessageFragment fragment;
	final VelocityTrackListView listView;
	
	FragmentScrollListener(AbsMessageFragment fragment, VelocityTrackListView listView) {
		this.fragment = fragment;
		this.listView = listView;
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		fragment.onScrollStateChanged(fragment.listView, scrollState);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		fragment.onScrolled(listView, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
