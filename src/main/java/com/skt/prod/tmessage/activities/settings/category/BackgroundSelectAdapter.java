/*
 * Grid adapter for choosing a category background. Position 0 is a photo cell showing the bitmap
 * given to setPhoto. Position 1 gets the auto-change icon and label. Every other position shows a
 * BackgroundImage thumbnail, from a bundled drawable or from a cached or downloaded image. Each
 * non-photo cell gets an overlay state from the item's availability and from selectedId, which the
 * owner sets before refreshing. getCount returns the size of the list passed in, so the list needs
 * an entry at index 0, though getView never reads it.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.skt.prod.comm.lib.util.DisplayUtils;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.ImageLoader;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.model.BackgroundImage;
import com.skt.prod.tmessage.attachment.AppUtils;

import java.util.ArrayList;

final class BackgroundSelectAdapter extends ArrayAdapter {
	/**
	 * Background id whose cell shows as checked, -1 by default; the value 0 gives the position-1
	 * cell its pressed auto-change icon.
	 */
	int selectedId = -1;

	/**
	 * Available width in pixels is the screen width minus 29dp, split into four square cells; for
	 * example, on a 1080px screen at 3x density, 1080 - 87 = 993, so cellSize is 248 after integer
	 * division.
	 */
	private static final int itemSize = DisplayUtils.getScreenWidth() - AppUtils.dpToPx(29.0F);
	private static final int cellSize = itemSize / 4;

	private final LayoutInflater inflater;

	private Bitmap photo;

	/**
	 * One LayoutParams object is set on both the photo thumbnail and its selector overlay, so both
	 * stay cellSize square.
	 */
	final FrameLayout.LayoutParams thumbParams = new FrameLayout.LayoutParams(
			cellSize, cellSize);
	
	/**
	 * The same list handed to the superclass; getView and getCount read it directly.
	 */
	ArrayList items = null;
	
	public BackgroundSelectAdapter(Context context, ArrayList categories) {
		super(context, 0, categories);
		inflater = LayoutInflaterProvider.getLayoutInflater(context);
		items = categories;
	

	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The photo row is inflated fresh on every call and is never given a tag here. If it is
		// later recycled into another position, getTag yields null and the else branch inflates a
		// proper thumbnail row.
		if (position == 0) {
			convertView = inflater.inflate(R.layout.row_category_background_photo_select_item, parent, false);
			final ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_background_thumb);

			thumb.setLayoutParams(thumbParams);
			thumb.setImageBitmap(photo);
			// The camera image is marked selected exactly when a photo has been set.
			convertView.findViewById(R.id.camera_select_image).setSelected(photo != null);
			convertView.findViewById(R.id.bg_selector).setLayoutParams(thumbParams);
		} else {

	
	
			// Reuses the recycled row's holder; a null convertView or a row without a holder tag
			// causes a fresh inflate and a new holder.
			BackgroundViewHolder viewHolder = null;
			if (convertView != null)
				viewHolder = (BackgroundViewHolder) convertView.getTag();
			if (viewHolder == null) {
				convertView = inflater.inflate(R.layout.row_category_background_select_item, parent, false);
				viewHolder = new BackgroundViewHolder(this, convertView);
				convertView.setTag(viewHolder);
			}
	
	
			final BackgroundImage backgroundRes = (BackgroundImage) items.get(position);
	
			// Items with updateType 100 use a bundled drawable. All others use a remote thumbnail,
			// except position 1, which then shows the fixed auto-change thumbnail.
			if (backgroundRes.updateType == 100) {// 디폴트 이미지.
				viewHolder.thumbView.setImageResource(backgroundRes.drawableRes);
	
			} else {// 다운로드 이미지
				if (position == 1) {
					viewHolder.thumbView.setImageResource(R.drawable.home_bg_autochange_thum);
				} else {
					
					// The cache key is built from bgUpdateId. loadBitmap is tried first, and on a
					// miss ImageLoader fetches thumbUrl into the view under the same key.
					String key = BitmapCache.buildKey(4, String.valueOf(backgroundRes.bgUpdateId), 0L);
					               
					Bitmap bitmap = BitmapCache.loadBitmap(backgroundRes.thumbUrl, key, true);
					if (bitmap != null) {
						viewHolder.thumbView.setImageBitmap(bitmap);
					} else {
						ImageLoader.getInstance().load(viewHolder.thumbView, backgroundRes.thumbUrl, key);
					}
				}
			}
			
			// Position 1 gets the 38x31dp auto-change icon and the auto label. Every other row is
			// reset to the 34x34dp check and has the label hidden, so a recycled position-1 row
			// does not carry those settings over.
			if (position == 1 ) {
				viewHolder.checkedView.setImageResource(R.drawable.selector_setting_icon_autochange);
				ViewGroup.LayoutParams params = viewHolder.checkedView.getLayoutParams();
				params.width = AppUtils.dpToPx(38.0F);
				params.height = AppUtils.dpToPx(31.0F);
				viewHolder.checkedView.setLayoutParams(params);
	
				viewHolder.autoView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.checkedView.setImageResource(R.drawable.selector_common_check_file);
	
				ViewGroup.LayoutParams params = viewHolder.checkedView.getLayoutParams();
				params.width = AppUtils.dpToPx(34.0F);
				params.height = AppUtils.dpToPx(34.0F);
				viewHolder.checkedView.setLayoutParams(params);
	
				viewHolder.autoView.setVisibility(View.GONE);
			}
	
	
			// Available items show as checked when bgUpdateId equals selectedId. Pending items
			// show the loading state, and the rest show the download state. When available,
			// position 1 bypasses applyState and picks its icon by whether selectedId is 0.
			if (backgroundRes.isAvailable()) { // 성공인 경우
				if (position == 1) {
					viewHolder.stateFrame.setVisibility(View.VISIBLE);
					viewHolder.checkedView.setVisibility(View.VISIBLE);
					if (selectedId == 0) {
						viewHolder.checkedView.setImageResource(R.drawable.setting_icon_autochange_p);
					} else {
						viewHolder.checkedView.setImageResource(R.drawable.selector_setting_icon_autochange);
					}
					viewHolder.downloadView.setVisibility(View.INVISIBLE);
					viewHolder.downloadingView.setVisibility(View.INVISIBLE);
				} else {
	
					// 선택한 아이디와 아래있는 배경 ID 체크
					if (selectedId == backgroundRes.bgUpdateId) {
						applyState(viewHolder, 1);
					} else {
						applyState(viewHolder, 0);
					}
				}
	
			} else if (backgroundRes.isPending() == true) { // 다운받고 있는경우.
				applyState(viewHolder, 3);
			} else { // 다운로드 해야하는 경우 , 이미 다운로드 받아서 로컬에 없는 경우
				applyState(viewHolder, 2);
			}	
	}
			return convertView;
	}

	/**
	 * Mode 0 hides the whole state frame and leaves its children untouched. Modes 1 (checked), 2
	 * (needs download) and 3 (downloading) show the frame with exactly one of the three child
	 * views visible.
	 */
	private static void applyState(BackgroundViewHolder viewHolder, int stateMode) {
		viewHolder.stateFrame.setVisibility(stateMode == 0 ? View.INVISIBLE: View.VISIBLE);

		if (stateMode != 0) { // 체크 : NONE
			// 터치 : Checked or Done
			viewHolder.checkedView.setVisibility(stateMode == 1 ? View.VISIBLE : View.INVISIBLE);
			viewHolder.checkedView.setSelected(stateMode == 1);
			// 다운로드 : Not available
			viewHolder.downloadView.setVisibility(stateMode == 2 ? View.VISIBLE: View.INVISIBLE);
			// 처리중 : Loading
			viewHolder.downloadingView.setVisibility(stateMode == 3 ? View.VISIBLE: View.INVISIBLE);

		}
	}


	@Override
	public final int getCount() {
		return items.size();
	}

	/**
	 * Replaces the photo-cell bitmap and redraws; passing null clears the thumbnail and unselects
	 * the camera icon.
	 */
	public final void setPhoto(Bitmap bitmap) {
		photo = bitmap;
		notifyDataSetChanged();
	}

}
