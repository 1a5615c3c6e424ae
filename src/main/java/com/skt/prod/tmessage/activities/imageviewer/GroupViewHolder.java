/*
 * Caches the child views of an inflated group header so the adapter can rebind a recycled header
 * without looking them up again; it is stored as the header view's tag.
 */
package com.skt.prod.tmessage.activities.imageviewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.EllipsisTextView;

final class GroupViewHolder {
	
	public final ViewGroup profileContainer;
	public final ImageView profileImage;
	public final ImageView profileTag;
	public final EllipsisTextView titleView;

	public GroupViewHolder(View v) {
		// This is null when the chosen header layout has no such view, and the adapter checks for
		// that before using it.
		profileContainer = (ViewGroup) v.findViewById(R.id.layout_all_image_viewer_group_view_profile_container);
		profileImage = (ImageView) v.findViewById(R.id.layout_all_image_viewer_group_view_profile);
		profileTag = (ImageView) v.findViewById(R.id.layout_all_image_viewer_group_view_profile_tag);
		titleView = (EllipsisTextView) v.findViewById(R.id.layout_all_image_viewer_group_view_title);
	}
	
}
