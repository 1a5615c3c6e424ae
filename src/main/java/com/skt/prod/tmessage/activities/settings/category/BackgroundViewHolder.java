/*
 * Holds the views of one background-grid cell, looked up once from the inflated row so the adapter
 * can reuse them. The constructor gives the thumbnail, the placeholder, the selector and the state
 * frame the adapter's shared thumbParams, so every cell gets the same size. The checked, download,
 * downloading and auto views keep the sizes set in the layout.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

final class BackgroundViewHolder 
{
	final BackgroundSelectAdapter adapter;
	final ImageView thumbView;
	final FrameLayout stateFrame;
	final ImageView checkedView;
	final ImageView downloadView;
	final ImageView downloadingView;
	final TextView autoView;

	BackgroundViewHolder(BackgroundSelectAdapter adapter, View view)
	{
		this.adapter = adapter;
		this.thumbView = (ImageView) view.findViewById(R.id.iv_background_thumb);
		this.thumbView.setLayoutParams(adapter.thumbParams);
		
		// bg_photo_dummy and bg_selector are not kept as fields; they are looked up only to give
		// them the thumbnail size.
		view.findViewById(R.id.bg_photo_dummy).setLayoutParams(adapter.thumbParams);
		view.findViewById(R.id.bg_selector).setLayoutParams(adapter.thumbParams);
		
		this.stateFrame = (FrameLayout) view.findViewById(R.id.bg_state_frame);
		this.stateFrame.setLayoutParams(adapter.thumbParams);
		this.checkedView = (ImageView) view.findViewById(R.id.bg_checked);
		this.downloadView = (ImageView) view.findViewById(R.id.bg_download);
		this.downloadingView = (ImageView) view.findViewById(R.id.bg_downloading);
		this.autoView = (TextView) view.findViewById(R.id.tv_bg_auto);
	}
}
