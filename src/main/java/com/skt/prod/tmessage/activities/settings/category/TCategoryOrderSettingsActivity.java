/*
 * Screen for ordering categories by drag and drop. A DragSortListView shows a fixed all-messages
 * header row, the adapter over the active and unused category lists, and a footer whose empty view
 * appears when no unused categories exist. Loading runs in a LoadCategoriesTask that receives this
 * activity; pendingTask keeps a second load from starting while one is running. A local
 * CATEGORY_CHANGE broadcast goes to CategoryChangeReceiver from onCreate until onDestroy. The add
 * item opens the category editor while fewer than 10 categories exist.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarFactory;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.ActionBarStyle;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.DragSortListView;
import com.skt.prod.tmessage.activities.widget.DropListener;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.cache2.MessageCacheManager;

import java.util.ArrayList;

public class TCategoryOrderSettingsActivity extends BaseActivity {
	private DragSortListView dragListView;
	private CategoryDragController floatManager;
	
	CategoryListAdapter adapter;

	/**
	 * Both lists are created empty in onCreate and handed to the adapter.
	 */
	ArrayList activeCategories;
	ArrayList unusedCategories;

	/**
	 * Non-null while a load is running; clearPendingTask resets it.
	 */
	LoadCategoriesTask pendingTask = null;
	
	private final DropListener dropListener = new OrderDropListener(this);

	private ViewGroup headerView;
	private ViewGroup footerView;

	private final BroadcastReceiver categoryChangeReceiver = new CategoryChangeReceiver(this);

	// 진행 중인 로딩 작업 참조 해제
	static LoadCategoriesTask clearPendingTask(TCategoryOrderSettingsActivity activity) {
		activity.pendingTask = null;
		// Always returns null.
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_order_setting);

		activeCategories = new ArrayList();
		unusedCategories = new ArrayList();

		adapter = new CategoryListAdapter(this, activeCategories, unusedCategories);

		dragListView = (DragSortListView) findViewById(R.id.listview_category_setting);
		// Dragging starts only from the drag-handle view, sorting is on and drag removal is off;
		// the controller also receives the list's raw touches.
		floatManager = new CategoryDragController(TCategoryOrderSettingsActivity.this,
				dragListView);
		floatManager.dragHandleId = R.id.frame_category_drag_handle;
		floatManager.sortEnabled = true;
		floatManager.removeEnabled = false;
		floatManager.dragInitMode = 0;

		dragListView.setDropListener(dropListener);
		dragListView.setFloatViewManager(floatManager);
		dragListView.setOnTouchListener(floatManager);
		dragListView.setDragEnabled(true);

		dragListView.setOnItemClickListener(new CategoryItemClickListener(this));

		LayoutInflater inflater = LayoutInflaterProvider.getLayoutInflater(TCategoryOrderSettingsActivity.this);
		// 전체 카테고리 표시
		headerView = (ViewGroup) inflater.inflate(R.layout.row_category_setting, dragListView, false);
		((ImageView) headerView.findViewById(R.id.iv_drag_handle))
				.setImageResource(R.drawable.selector_common_icon_list_allmsg);
		headerView.findViewById(R.id.category_header_on).setVisibility(View.VISIBLE);
		((TextView) headerView
				.findViewById(R.id.txt_category_setting)).setText(getString(R.string.category_menu_all_title));

		// The header is added as selectable, so it takes item clicks; the footer is added as not
		// selectable.
		dragListView.addHeaderView(headerView, null, true);

		// 비어있는 카테고리 표시
		footerView = (ViewGroup) inflater.inflate(R.layout.layout_category_settings_footer, dragListView, false);
		dragListView.addFooterView(footerView, null, false);

		dragListView.setAdapter(adapter);
		loadCategories();

        /* IntentFilter 객체를 생성하여 수신할 메시지를 등록한다, 여러개 등록 가능 */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CATEGORY_CHANGE");
        // Registered with the application context and removed in onDestroy, so each activity
        // instance registers and releases its own receiver.
        LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(categoryChangeReceiver, intentFilter);
	}

	@Override
	public final void setupActionBar(ViewGroup parent) {
		actionBar = ActionBarFactory.createActionBar(parent, ActionBarStyle.BACK_TITLE);
		if (actionBar != null) {
			actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD_CATEGORY);
			actionBar.setTitle(getString(R.string.category_setting));
		}
	}

	@Override
	public final void onActionBarItemClick(ActionBarItemStyle eventType) {
		// super handles the item first; only the add item gets extra handling here.
		super.onActionBarItemClick(eventType);

		if (eventType == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_ADD_CATEGORY) {
			// While the global total is below 10, this opens the editor with -1, an empty name and
			// 0, and records a stat event; at 10 or more, a toast is shown.
			if (MessageCacheManager.getCategoryTotal() < 10) {
				TCategorySettingsActivity.startCategorySettings(this, -1, "", 0);
                StatReporter.getInstance().addEvent("sm.eq.az", "cf");
			} else {
				AppToast.showToast(R.string.category_add_over_max_count, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the add button and footer reflect counts when returning from
		// other screens.
		updateEmptyView();
	}

	final void updateEmptyView() {
		// 액션바에 생성 버튼 제어
		final boolean hasUnused = unusedCategories.size() > 0;

		// Uses the global category total, not the local lists, and enables or disables all action
		// bar items together. actionBar is used without a null check, so setupActionBar must have
		// built it.
		if (MessageCacheManager.getCategoryTotal() < 10)
			actionBar.setAllItemsEnabled(true);
		else
			actionBar.setAllItemsEnabled(false);

		if(footerView!=null){
			if(hasUnused)
				footerView.findViewById(R.id.unused_category_list_empty_view).setVisibility(View.GONE);
			else
				footerView.findViewById(R.id.unused_category_list_empty_view).setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
        LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(categoryChangeReceiver);

		super.onDestroy();
	}

	/**
	 * A call during a load does not start a second task; it sets expandAfterLoad on the running
	 * one instead.
	 */
	final void loadCategories() {
		if (pendingTask != null) {
			pendingTask.expandAfterLoad = true;
		} else {
			pendingTask = new LoadCategoriesTask(this);
			pendingTask.executeSerialOrParallel(false, null);
		}
	}

}
