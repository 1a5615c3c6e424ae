/*
 * The search screen. Text typed in the list header's input field becomes handler messages for a
 * SearchManager, and the results it reports fill a SearchResultAdapter shown as an expandable list
 * with three groups (contacts, messages and memos). A long press enters selection mode, which
 * swaps the input for an action bar and shows a footer Delete item. Delete asks for confirmation
 * in a dialog and then runs the deletion on a new thread. Listeners are small helper classes built
 * with this activity. The text-size listener and the local broadcast receiver registered in
 * onCreate, and the SearchManager worker, are released in onDestroy.
 */
package com.skt.prod.tmessage.activities.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.business.theme.TextSizeListener;
import com.skt.prod.tmessage.business.theme.TextSizeManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TSearchMainActivity extends BaseActivity
{
	/**
	 * Does nothing for a null source; otherwise the intent is built with the application context
	 * and started from the source activity.
	 */
	public static void startSearch(Activity sourceActivity)
	{
		if (sourceActivity != null)
		{
			Intent intent = new Intent(TApplication.getInstance(), TSearchMainActivity.class);
			sourceActivity.startActivity(intent);
		}
	}

	/**
	 * Action bar title used when leaving selection mode.
	 */
	private static String emptyString = "";

	/**
	 * Changed only through setSelectionMode, which ignores a request for the state already in
	 * effect.
	 */
	boolean inSelectionMode = false;

	SearchManager searchWorker;
	EditText searchInput;
	View closeButton;
	private View backButton;
	View deleteButton;
	View emptyView;
	View guideView;
	SearchResultAdapter resultAdapter;
	ExpandableListView listView;
	TextView resultCountText;
	View resultCountWrapper;
	private View headerView;
	ScaleGestureDetector scaleDetector;
	BaseDialog selectionDialog;
	private TextSizeListener themeListener = new ThemeChangeListener(this);

	private final BroadcastReceiver broadcastReceiver = new SearchBroadcastReceiver(this);
	private final SearchCallback searchListener = new SearchResultListener(this);

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_main);

		// Created before any listener is wired, because refreshSearch and onDestroy use it through
		// searchWorker.
		this.searchWorker = new SearchManager(searchListener);

		// The header holds the search field and the back, delete and close buttons; it is added to
		// the list as a header view, so it scrolls with the results.
		this.headerView = LayoutInflaterProvider.getLayoutInflater(this).inflate(R.layout.search_header, listView, false);
		this.resultCountText = (TextView) this.headerView.findViewById(R.id.result_count);
		this.resultCountWrapper = this.headerView.findViewById(R.id.result_count_wrapper);

		this.backButton = this.headerView.findViewById(R.id.btn_back);
		this.backButton.setOnClickListener(new BackClickListener(this));

		this.deleteButton = this.headerView.findViewById(R.id.btn_search_delete);
		// Delete and close start disabled; clearResults and showEmptyResult disable delete again.
		this.deleteButton.setEnabled(false);
		this.deleteButton.setOnClickListener(new ActionClickListener(this));

		this.closeButton = this.headerView.findViewById(R.id.btn_search_close);
		this.closeButton.setEnabled(false);
		this.closeButton.setOnClickListener(new ClearSearchClickListener(this));

		this.searchInput = (EditText) this.headerView.findViewById(R.id.edt_search_input);
		this.searchInput.setOnTouchListener(new SearchTouchListener(this));
		this.searchInput.setOnEditorActionListener(new EditorActionListener(this));
		this.searchInput.addTextChangedListener(new SearchTextWatcher(this));

		this.guideView = findViewById(R.id.search_main_guide_view);
		this.guideView.setVisibility(View.VISIBLE);
		this.emptyView = findViewById(R.id.search_main_empty_view);

		// The layout's search_main view must be a GestureDetectWrapperView, so every touch on the
		// screen reaches ScaleTouchListener first, which can feed scaleDetector with the pinch
		// listener that adjusts text size.
		GestureDetectWrapperView root = (GestureDetectWrapperView) findViewById(R.id.search_main);
		this.scaleDetector = new ScaleGestureDetector(this, TextSizeManager.createPinchListener());
		root.setOnTouchListener(new ScaleTouchListener(this));
		// Removed in onDestroy; without that, TextSizeManager would keep a reference to this
		// activity.
		TextSizeManager.getInstance().addListener(this.themeListener);

		this.resultAdapter = new SearchResultAdapter(this);
		this.resultAdapter.listener = new SelectionCountListener(this);

		this.listView = (ExpandableListView) findViewById(R.id.list_main);
		this.listView.addHeaderView(this.headerView);
		this.listView.setAdapter(this.resultAdapter);
		this.listView.setOnTouchListener(new SearchTouchListener2(this));
		this.listView.setOnChildClickListener(new ChildClickListener(this));
		this.listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		this.listView.setOnGroupClickListener(new GroupClickListener(this));
		// Expands the three groups at once so results show without tapping group headers.
		expandGroups();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CONVERSATION_CHANGED");
		// CONVERSATION_CHANGED broadcasts go to SearchBroadcastReceiver until onDestroy
		// unregisters it.
		LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(this.broadcastReceiver, intentFilter);
	}

	@Override
	public final void setupActionBar(ViewGroup actionBarContainer)
	{
		super.setupActionBar(actionBarContainer);
		this.actionBar.setTitle(getString(R.string.search));
		this.actionBar.addRightItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL);
	}

	@Override
	public final void onActionBarItemClick(ActionBarItemStyle style)
	{
		// Select all rebuilds the selection from all three result lists, keyed by getKey, so an
		// item whose key appears twice counts once. Items with attachments are also copied into
		// selectedMarkedItems. Example: 3 contacts, 5 messages and 2 memos with distinct keys give
		// onCountsChanged(10, 10).
		if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL)
		{
			SearchResultAdapter adapter = this.resultAdapter;
			adapter.selectedItems.clear();
			adapter.selectedMarkedItems.clear();
			for (SearchItem item : (ArrayList<SearchItem>) adapter.contactResults)
			{
				adapter.selectedItems.put(item.getKey(), item);
			}
			for (SearchItem item : (ArrayList<SearchItem>) adapter.messageResults)
			{
				adapter.selectedItems.put(item.getKey(), item);
			}
			for (SearchItem item : (ArrayList<SearchItem>) adapter.memoResults)
			{
				adapter.selectedItems.put(item.getKey(), item);
			}
			for (SearchItem item : (Collection<SearchItem>) adapter.selectedItems.values())
			{
				if (item.hasAttachment)
				{
					adapter.selectedMarkedItems.put(item.getKey(), item);
				}
			}
			adapter.notifyDataSetChanged();
			if (adapter.listener != null)
			{
				SelectionCountListener2 listener = adapter.listener;
				int total = adapter.memoResults.size() + adapter.messageResults.size() + adapter.contactResults.size();
				int selected = adapter.selectedItems.size();
				listener.onCountsChanged(total, selected);
			}
		}
		else if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_UN_SELECT_ALL)
		{
			// Unselect all empties both selection maps and reports the total with a selected count
			// of 0.
			SearchResultAdapter adapter = this.resultAdapter;
			adapter.selectedItems.clear();
			adapter.selectedMarkedItems.clear();
			adapter.notifyDataSetChanged();
			if (adapter.listener != null)
			{
				SelectionCountListener2 listener = adapter.listener;
				int total = adapter.memoResults.size() + adapter.messageResults.size() + adapter.contactResults.size();
				int selected = adapter.selectedItems.size();
				listener.onCountsChanged(total, selected);
			}
		}
		else if (style == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK)
		{
			setSelectionMode(false);
		}
	}

	@Override
	public final void onFooterReady()
	{
		// Adds one Delete item that takes the footer's full width. Its id is R.string.delete, the
		// same value onPageChanged checks for.
		if (this.footerOptionView != null)
		{
			View view = getLayoutInflater().inflate(R.layout.layout_footer_option_item, this.footerOptionView, false);
			this.footerOptionView.addView(view);
			view.setOnClickListener(this.clickListener);
			view.setId(R.string.delete);

			TextView title = (TextView) view.findViewById(R.id.footer_option_view_text);
			ImageView icon = (ImageView) view.findViewById(R.id.footer_option_view_image);
			title.setText(R.string.delete);
			icon.setImageResource(R.drawable.selector_longtap_icon_delete);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1.0F;
			view.setLayoutParams(params);
		}
	}

	@Override
	public final void onPageChanged(int pageId)
	{
		if (pageId == R.string.delete)
		{
			// True when any selected item has an attachment (see the select-all loop).
			boolean showCheckBox = this.resultAdapter.selectedMarkedItems.size() > 0;
			// Dismisses a dialog still open from an earlier tap, so only one is shown.
			if (this.selectionDialog != null)
			{
				this.selectionDialog.dismiss();
				this.selectionDialog = null;
			}
			// true when every selected item is a memo (kind 2)
			boolean clearMessageOnly = true;
			for (SearchItem item : (List<SearchItem>) this.resultAdapter.getSelectedItems())
			{
				if (item.kind == 2)
				{
					continue;
				}
				clearMessageOnly = false;
				break;
			}
			// A selection of memos only gets the memo prompt; any other kind switches to the
			// message prompt.
			int resId = clearMessageOnly ? R.string.memo_delete : R.string.msg_delete;
			// The include_preserved_msg dialog with SelectionConfirmClickListener appears only
			// when the selection has an attachment and a non-memo item. Example: one memo plus one
			// message with an attachment takes this branch; two memos take the plain memo_delete
			// dialog.
			if (showCheckBox && !clearMessageOnly)
			{
				this.selectionDialog = new BaseDialog(this, R.string.delete, R.string.msg_delete, R.string.include_preserved_msg);
				this.selectionDialog.setOkText(R.string.yes);
				this.selectionDialog.setCancelText(R.string.no);
				this.selectionDialog.listener = new SelectionConfirmClickListener(this);
			}
			else
			{
				this.selectionDialog = new BaseDialog(this, R.string.delete, resId);
				this.selectionDialog.setOkText(R.string.yes);
				this.selectionDialog.setCancelText(R.string.no);
				this.selectionDialog.listener = new SelectionClearClickListener(this);
				this.selectionDialog.setCancelListener(new DialogDismissClickListener(this));
			}
			this.selectionDialog.show();
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// With an empty field outside selection mode, ShowKeyboardRunnable is posted 200 ms later.
		if ((TextValidator.isEmpty(getSearchText())) && (!this.inSelectionMode))
		{
			scheduleResumeSearch();
		}
		// Re-runs the current query at once without resetting, so results reflect changes made
		// while the screen was away.
		refreshSearch(false, false);
		DefaultSmsHelper.addSettingButton(this);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res = false;
		// On this screen the volume keys change text size and are consumed.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			TextSizeManager.getInstance().increaseTextSize();
			res = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			TextSizeManager.getInstance().decreaseTextSize();
			res = true;
		}
		else
		{
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	public final void onBackPressed()
	{
		if (this.inSelectionMode)
		{
			setSelectionMode(false);
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public final void finish()
	{
		super.finish();
		// Posted 200 ms later on the input view, after finishing or pausing.
		hideKeyboard();
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		hideKeyboard();
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		TextSizeManager.getInstance().removeListener(this.themeListener);
		LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(this.broadcastReceiver);
		// Pending messages are dropped and the worker thread stopped, then the task queue is
		// cleared and the executor shut down. Each step sits in its own try block, so a failure in
		// the first does not skip the second, and exceptions are ignored.
		SearchManager worker = this.searchWorker;
		try
		{
			worker.handler.removeMessages(1001);
			worker.handler.removeMessages(1000);
			worker.workerThread.interrupt();
			worker.workerThread.quit();
		}
		catch (Exception e)
		{
		}
		try
		{
			worker.taskQueue.clear();
			worker.executor.shutdownNow();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Group indices 0 to 2 match the adapter's three result groups.
	 */
	final void expandGroups()
	{
		if (this.listView != null)
		{
			this.listView.expandGroup(0);
			this.listView.expandGroup(1);
			this.listView.expandGroup(2);
		}
	}

	/**
	 * Keyword highlighting updates at once. With reset, any pending 1001 message is replaced, sent
	 * either now or after 500 ms. Any pending 1000 message is then removed, and a new one carrying
	 * the text is sent if the text has keywords. With delay, quick typing keeps cancelling the
	 * previous message, so only text left unchanged for 500 ms is searched. Blank text clears the
	 * results immediately.
	 */
	final void refreshSearch(boolean delay, boolean reset)
	{
		String searchText = getSearchText();
		SearchResultAdapter adapter = this.resultAdapter;
		adapter.highlightTexts = SearchManager.splitKeywords(searchText);
		adapter.notifyDataSetChanged();
		SearchManager worker = this.searchWorker;
		if (reset)
		{
			worker.handler.removeMessages(1001);
			if (delay)
			{
				worker.handler.sendEmptyMessageDelayed(1001, 500L);
			}
			else
			{
				worker.handler.sendEmptyMessage(1001);
			}
		}
		worker.handler.removeMessages(1000);
		if (SearchManager.hasKeywords(searchText))
		{
			Message message = new Message();
			message.what = 1000;
			message.obj = searchText;
			if (delay)
			{
				worker.handler.sendMessageDelayed(message, 500L);
			}
			else
			{
				worker.handler.sendMessage(message);
			}
		}
		if (TextValidator.isBlank(searchText))
		{
			clearResults();
		}
	}

	final void collapseGroups()
	{
		if (this.listView != null)
		{
			this.listView.collapseGroup(0);
			this.listView.collapseGroup(1);
			this.listView.collapseGroup(2);
		}
	}

	/** 검색 중에는 결과가 없는 동안 안내와 빈 결과 화면을 숨김 */
	final void showSearchProgress()
	{
		this.guideView.setVisibility(View.GONE);
		this.emptyView.setVisibility(View.GONE);
	}

	/**
	 * Returns to the guide state: leaves selection mode, empties all three lists, shows the guide,
	 * hides the empty view and count, disables delete and expands the groups again.
	 */
	final void clearResults()
	{
		if (this.inSelectionMode)
		{
			setSelectionMode(false);
		}
		this.resultAdapter.setContactResults(new ArrayList());
		this.resultAdapter.setMessageResults(new ArrayList());
		this.resultAdapter.setMemoResults(new ArrayList());
		this.guideView.setVisibility(View.VISIBLE);
		this.emptyView.setVisibility(View.GONE);
		this.resultCountWrapper.setVisibility(View.GONE);
		this.deleteButton.setEnabled(false);
		expandGroups();
	}

	/**
	 * Like clearResults, but shows the empty-result view instead of the guide and does not
	 * re-expand the groups.
	 */
	final void showEmptyResult()
	{
		if (this.inSelectionMode)
		{
			setSelectionMode(false);
		}
		this.resultAdapter.setContactResults(new ArrayList());
		this.resultAdapter.setMessageResults(new ArrayList());
		this.resultAdapter.setMemoResults(new ArrayList());
		this.guideView.setVisibility(View.GONE);
		this.emptyView.setVisibility(View.VISIBLE);
		this.resultCountWrapper.setVisibility(View.GONE);
		this.deleteButton.setEnabled(false);
	}

	// Deletes the selected results on a background thread
	final void deleteSelectedItems(boolean includePreserved)
	{
		// An empty selection does nothing. Otherwise a progress dialog is shown and a
		// ResultCountTask runs on a new thread, reporting to DeleteResultListener.
		List selectedItems = this.resultAdapter.getSelectedItems();
		if (!TextValidator.isEmpty(selectedItems))
		{
			showProgressDialog("");
			SearchManager worker = this.searchWorker;
			DeleteResultListener listener = new DeleteResultListener(this);
			if (!TextValidator.isEmpty(selectedItems))
			{
				new Thread(new ResultCountTask(worker, selectedItems, includePreserved, listener)).start();
			}
		}
	}

	final String getSearchText()
	{
		// Returns null when the field has no editable; callers pass the result to TextValidator
		// checks.
		return this.searchInput.getText() == null ? null : this.searchInput.getText().toString();
	}

	/**
	 * Entering selection mode is refused when TApplication.checkCategorizing(true) returns true;
	 * leaving is always allowed. Asking for the current state changes nothing.
	 */
	final void setSelectionMode(boolean enabled)
	{
		if (enabled)
		{
			if (TApplication.checkCategorizing(true))
			{
				return;
			}
		}
		if (this.inSelectionMode != enabled)
		{
			this.inSelectionMode = enabled;
			if (this.inSelectionMode)
			{
				this.actionBar.setVisibility(View.VISIBLE);
				// The title starts at a count of 0.
				this.actionBar.setTitle(0 + " " + getString(R.string.x_selected));

				this.searchInput.setVisibility(View.INVISIBLE);
				this.searchInput.setEnabled(false);

				this.resultAdapter.setSelectionMode(true);

				// Bottom padding equal to the footer height, with clipToPadding off, lets the last
				// rows scroll clear of the footer. Leaving the mode restores the padding to 0.
				this.listView.setClipToPadding(false);
				this.listView.setPadding(this.listView.getPaddingLeft(), this.listView.getPaddingTop(), this.listView.getPaddingRight(), TApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.footer_option_view_height));
				setFooterVisibility(View.VISIBLE);
				setFooterEnabled(false);
			}
			else
			{
				this.actionBar.setVisibility(View.GONE);
				this.actionBar.setTitle(emptyString);

				this.searchInput.setVisibility(View.VISIBLE);
				this.searchInput.setEnabled(true);

				this.resultAdapter.setSelectionMode(false);

				this.listView.setClipToPadding(true);
				this.listView.setPadding(this.listView.getPaddingLeft(), this.listView.getPaddingTop(), this.listView.getPaddingRight(), 0);
				setFooterVisibility(View.GONE);
				clearFooterPressed();
			}
		}
	}

	final void scheduleResumeSearch()
	{
		// Posted on the application handler rather than the view, delayed 200 ms.
		TApplication.getInstance().getHandler().postDelayed(new ShowKeyboardRunnable(this), 200L);
	}

	final void hideKeyboard()
	{
		this.searchInput.postDelayed(new HideKeyboardRunnable(this), 200L);
	}
}
