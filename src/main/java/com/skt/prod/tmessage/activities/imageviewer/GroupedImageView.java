/*
 * A list that shows image groups, each as a header followed by rows of three square thumbnails,
 * with a spinning loading indicator while it has no data. A controller, set through setController,
 * supplies the groups, receives this view, and is told when scrolling hits the top or bottom.
 * rebuildItems flattens the controller's groups into entries for the internal adapter, so it must
 * run again after the groups change. When the view is detached from the window, the controller's
 * reference to it is cleared.
 */
package com.skt.prod.tmessage.activities.imageviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.DisplayUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.imageviewer.items.MediaItemSource;
import com.skt.prod.tmessage.activities.imageviewer.loaders.ImageGroupLoader;
import com.skt.prod.tmessage.activities.imageviewer.loaders.MediaGroupType;
import com.skt.prod.tmessage.activities.widget.EventBridgeListView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

import java.util.ArrayList;

public class GroupedImageView extends EventBridgeListView {

	/**
	 * The screen width less 1 dp on each side is split into three equal square cells, and the same
	 * size is used for the requested thumbnail. For example, at 1080 px wide and 3x density: (1080
	 * - 6) / 3 = 358 px.
	 */
	private static final int availableWidth = DisplayUtils.getScreenWidth() - AppUtils.dpToPx(1) * 2;
	static final int cellSize = availableWidth / 3;
	static final int thumbnailSize = cellSize;

	ImageGroupLoader controller = null;
	OnImageCellClickListener cellClickListener = null;
	
	int columnCount = 0;

	public GroupedImageAdapter adapter = null;
	private final Drawable loadingDrawable;
	/**
	 * Controls the spinner drawn in onDraw; it starts true and is cleared once data exists.
	 */
	private boolean loading = true;
	private int rotationAngle = 0;
	
	private View emptyView = null;
	
	int groupViewLayoutId = R.layout.layout_all_image_viewer_group_view;

	/* CONSTRUCTORS */
	public GroupedImageView(Context context) {
		super(context);
		loadingDrawable = TApplication.getInstance().getResources().getDrawable(R.drawable.common_icon_loading);
		initView();
	}

	public GroupedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadingDrawable = TApplication.getInstance().getResources().getDrawable(R.drawable.common_icon_loading);
		initView();
	}

	public GroupedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadingDrawable = TApplication.getInstance().getResources().getDrawable(R.drawable.common_icon_loading);
		initView();
	}

	public void setGroupViewLayoutId(int layoutId) {
		if (groupViewLayoutId != layoutId) {
			groupViewLayoutId = layoutId;
			rebuildItems();
		}
	}
	
	/* METHODS */
	private void initView() {
		setDivider(null);
		
		setSelector(new ColorDrawable(TApplication.getInstance().getResources().getColor(android.R.color.transparent)));

		emptyView = LayoutInflaterProvider.getLayoutInflater(getContext()).inflate(R.layout.layout_list_empty_center, this, false);
		((TextView)emptyView.findViewById(R.id.empty_view_text)).setText(TApplication.getInstance().getString(R.string.message_list_empty_view_collect_image_str));
		((ImageView)emptyView.findViewById(R.id.empty_view_image)).setImageResource(R.drawable.common_icon_null_msg_photo);
		
		// The view is not measured yet, so this height is 0; onMeasure later sets it to the list
		// height.
		AbsListView.LayoutParams emptyLayoutParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getMeasuredHeight());
		emptyView.setLayoutParams(emptyLayoutParam);
		
		adapter = new GroupedImageAdapter(this, getContext(), emptyView);
		
		// Always three columns, the same count cellSize is based on.
		if (columnCount != 3) {
			columnCount = 3;
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		
		setDivider(null);
		setDividerHeight(0);
	}

	/**
	 * Estimates whether the groups would overflow the current height. Each non-empty group counts
	 * as a header one cell tall plus its rows of three. For example, height 1000, cell 300 and one
	 * group of 4 images give 1000 - 300 - 2*300 = 100, which is not below zero, so the result is
	 * false. An empty list gives false and an unmeasured view gives true.
	 */
	public final boolean canFillHeight(ArrayList<MediaItemSource> items) {
		if (TextValidator.isEmpty(items))
			return false;
		
		int height = (getHeight() == 0) ? getMeasuredHeight() : getHeight();
		if (height == 0)// not measured yet
			return true;
		
		int itemCount = 0;
		MediaItemSource itemSource = null;
		for (int i = 0; (height > 0) && (i < items.size()); i++) {
			itemSource = items.get(i);
			itemCount = (itemSource != null) ? itemSource.getSize() : 0;
			if (itemCount > 0) {
				height -= cellSize;
				height -= cellSize * ((itemCount / 3) + ((itemCount % 3) > 0 ? 1 : 0));
			}
		}
		
		return (height < 0);
	}
	
	/**
	 * Adapters passed in from outside are ignored, so the list always uses the internal one that
	 * setController installs.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The adapter is managed internally (see setController).
	}	
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detachController();
	}

	/**
	 * A null controller leaves the current adapter installed and registers nothing.
	 */
	public void setController(ImageGroupLoader controller) {
		this.controller = controller;
		if (this.controller != null) {
			super.setAdapter(adapter);
			this.controller.setView(this);
		}
	}

	public ImageGroupLoader getController() {
		return controller;
	}

	public final void rebuildItems() {
		if (controller != null && adapter != null) {
			adapter.clear();

			ArrayList<GridItem> items = new ArrayList<GridItem>();
			final int groupCount = controller.items.size();
			int itemCount = 0;
			int rowCount = 0;
			GridItem item = null;
			for (int i = 0; i < groupCount; i++) {
				itemCount = controller.getItem(i).getSize();
				// Empty groups get no header either, so findPositionForGroup returns -1 for them.
				if (itemCount == 0) {
					continue;
				}
				// Add Group Title
				item = new GridItem();
				item.isGroupHeader = true;
				item.groupIndex = i;
				items.add(item);

				// Add Image(s) of the group
				rowCount = (itemCount / columnCount) + (((itemCount % columnCount) > 0) ? 1 : 0);
				for (int r = 0; r < rowCount; r++) {
					item = new GridItem();
					item.isGroupHeader = false;
					item.groupIndex = i;
					item.childIndex = r;
					items.add(item);
				}
			}
			adapter.addAll(items);
			adapter.notifyDataSetInvalidated();
		}
	}

	public final int findPositionForGroup(int groupIndex) {
		if (adapter != null) {
			GridItem item = null;
			int position = 0;
			// position always equals i, so the result is the adapter position of that group's
			// header.
			for (int i = 0; i < adapter.getDataCount(); i++) {
				item = adapter.getItem(i);
				if (item != null && item.isGroupHeader && item.groupIndex == groupIndex) {
					return position;
				}
				position++;
			}
		}
		return -1;
	}

	/**
	 * Switches the list to its single empty view and stops the spinner. hideLoading leaves empty
	 * mode and restarts the spinner only if there is still no data.
	 */
	public final void showLoading() {
		adapter.setEmptyMode(true);
		loading = false;
	}
	
	public final void hideLoading() {
		adapter.setEmptyMode(false);
		if ((adapter != null) && (adapter.getDataCount() == 0))
			loading = true;
	}

	public void setOnImageCellClickListener(OnImageCellClickListener cellClickListener) {
		this.cellClickListener = cellClickListener;
	}

	public final void detachController() {
		if (controller != null) {
			controller.setView(null);
		}
	}
	
	@Override
	public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		if (controller != null) {
			// Only a clamped vertical overscroll is reported: a negative scrollY means the top
			// edge, and anything else means the bottom.
			if (clampedY) {
				if (scrollY < 0) {// mark out scroll top
					controller.setState(MediaGroupType.TOP);
				} else {// mark touch scroll bottom
					controller.setState(MediaGroupType.BOTTOM);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (loading) {
			if (adapter != null && adapter.getDataCount() > 0) {
				loading = false;
			} else {
				// Centers the drawable and turns it 15 degrees on each redraw, every 100 ms, which
				// makes a full turn in 24 frames, until data arrives.
				final int left = (canvas.getWidth() - loadingDrawable.getIntrinsicWidth()) / 2;
				final int right = left + loadingDrawable.getIntrinsicWidth();
				final int top = (canvas.getHeight() - loadingDrawable.getIntrinsicHeight()) / 2;
				final int bottom = top + loadingDrawable.getIntrinsicHeight();
				canvas.save();
				loadingDrawable.setBounds(left, top, right, bottom);
				rotationAngle += 15;
				if (rotationAngle >= 360) {
					rotationAngle = 0;
				}
				canvas.rotate(rotationAngle, (canvas.getWidth() / 2), (canvas.getHeight() / 2));
				loadingDrawable.draw(canvas);
				canvas.restore();
				postInvalidateDelayed(100);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Keeps the empty view as tall as the list so its centered content fills the visible area.
		if (emptyView != null) {
			ViewGroup.LayoutParams param = emptyView.getLayoutParams();
			if (param != null) {
				param.height = getMeasuredHeight();
				emptyView.setLayoutParams(param);
			}
		}
	}
}
