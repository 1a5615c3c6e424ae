/*
 * Screen for monthly card payment summaries. onCreate wires the month header, the month picker and
 * the list with its adapter, registers a local receiver for CONVERSATION_CHANGED, then starts a
 * CardLoadTask for the current month and a MonthLoadTask for the picker. Helper classes in the
 * package use its package-private fields: the tasks fill cardList, adapter, cardCount and
 * totalAmount, and the listeners toggle pickerFrame and call loadCards and showMonth. loadCards
 * cancels the previous load before starting a new one, and onDestroy cancels the current load and
 * unregisters the receiver.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.activities.widget.CustomDialog;
import com.skt.prod.tmessage.activities.widget.HorizontalMonthPickerView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.stat.StatReporter;

import java.util.ArrayList;
import java.util.Date;

public class TCardSummaryActivity extends BaseActivity {

	public static void start(Context context) {
		// The intent is built on the application context, while the caller's context starts it.
		Intent intent = new Intent(TApplication.getInstance(), TCardSummaryActivity.class);
		context.startActivity(intent);
	}

	//--------------------------------------------------
	// class field
	//--------------------------------------------------
	private static final String emptyText = "";

	//--------------------------------------------------
	// member field
	//--------------------------------------------------
	// 년월
	String yearMonth = null;
	/**
	 * Null until onCreate; MonthLoadTask checks for null before handing it data.
	 */
	HorizontalMonthPickerView monthPicker = null;
	/**
	 * Its visibility is the picker's open or closed state; every path that closes it also resets
	 * yearMonthView's arrow to the open icon.
	 */
	View pickerFrame = null;
	TextView yearMonthView;

	// 카드총계
	TextView totalSumView;

	private ListView listView;

	ViewGroup emptyView;

	/**
	 * Rows for the shown month, cleared and refilled by CardLoadTask.onPostExecute; the adapter is
	 * constructed over it.
	 */
	ArrayList cardList;
	/**
	 * The CardLoadTask in flight; set to null when it finishes or the activity is destroyed.
	 */
	CardLoadTask loadTask;
	CardSummaryAdapter adapter;

	/**
	 * Set in onResume and used in onPause as the start of the timed stat event.
	 */
	private long summaryResumeTime = 0;

	/**
	 * Written by CardLoadTask, which resets both values at the start of each load.
	 */
	int cardCount = 0;
	double totalAmount = 0;

	CustomDialog detailDialog = null;

	//--------------------------------------------------
	// constructor & initialize
	//--------------------------------------------------
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_summary);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CONVERSATION_CHANGED");
		// changeReceiver is a field initializer, so it already exists here. The same
		// LocalBroadcastManager instance, on the application context, is used to unregister it in
		// onDestroy.
		LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(changeReceiver, intentFilter);
		
		// The field starts null and no state is restored, so on creation this always picks the
		// current month in Korea time.
		if (TextValidator.isBlank(yearMonth)) {
			// 현재 년월 전달
			yearMonth = DateUtils2.formatMillisKorea(System.currentTimeMillis(), "yyyyMM");
		}
		pickerFrame = findViewById(R.id.yearmonth_picker_frame);
		monthPicker = (HorizontalMonthPickerView) findViewById(R.id.month_picker);
		monthPicker.setOnPageClickListener(new MonthPageClickListener(this));
		yearMonthView = (TextView) findViewById(R.id.card_year_month);
		yearMonthView.setOnClickListener(new YearMonthClickListener(this));
		// Must follow the lookup of yearMonthView, which showMonth writes to.
		showMonth(yearMonth);
		
		totalSumView = (TextView) findViewById(R.id.card_total_sum);
		
		listView = (ListView) findViewById(R.id.card_listview);
		emptyView = (ViewGroup) findViewById(R.id.card_listview_none);
		
		cardList = new ArrayList();
		adapter = new CardSummaryAdapter(this, cardList);
		// The list starts non-selectable; the action bar EDIT and OK items switch this.
		adapter.setSelectable(false);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new CardItemClickListener(this));
		
		// 카드 목록 보여주기
		loadCards(yearMonth);
		
		// 모든 월 보여주기
		new MonthLoadTask(this).executeSerialOrParallel(false, null);
	}

	@Override
	public final void setupActionBar(ViewGroup parentView) {
		super.setupActionBar(parentView);

		if (actionBar != null) {
			// The initial subtitle repeats the same string in gray_1; CardLoadTask replaces the
			// second part with the card count in gray_6.
			actionBar.setSubtitleWithColor(TApplication.getInstance().getResources().getString(R.string.card_summary_view_detail),
					TApplication.getInstance().getResources().getString(R.string.card_summary_view_detail),
					TApplication.getInstance().getResources().getColor(R.color.gray_1));
			actionBar.setSettingTitle(TApplication.getInstance().getResources().getString(R.string.dialog_title_card_nickname_edit));
		}
	}

	@Override
	public final void onActionBarItemClick(ActionBarItemStyle itemStyle) {
		// EDIT enters setting mode and makes rows selectable, and OK leaves it. BACK closes an
		// open picker before falling back to the default handling. Any other item style is
		// ignored, not passed to the base class.
		if (itemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_EDIT) {
			actionBar.setSettingMode(true);
			adapter.setSelectable(true);
		} else if (itemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK) {
			actionBar.setSettingMode(false);
			adapter.setSelectable(false);
		}  else if (itemStyle == ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK) {
			if (pickerFrame.getVisibility() == View.VISIBLE) {
				pickerFrame.setVisibility(View.GONE);
				yearMonthView.setCompoundDrawablesWithIntrinsicBounds(null, null, TApplication.getInstance().getResources().getDrawable(R.drawable.drawer_btn_open), null);
			} else {
				super.onActionBarItemClick(itemStyle);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		summaryResumeTime = System.currentTimeMillis();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The event spans the time from the last resume to this pause.
		StatReporter.getInstance().addTimedEvent("cg.cs", summaryResumeTime, System.currentTimeMillis());
	}

	@Override
	public void onDestroy() {
		// Cancels any load still running and drops the reference before the views go away.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		listView = null;
		
		LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(changeReceiver);
		
		super.onDestroy();
	}
	
	/**
	 * Does not call the base class, so no instance state is saved and a recreated screen returns
	 * to the current month.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// 상태를 저장하지 않음
	}
	
	//--------------------------------------------------
	// helper method
	//--------------------------------------------------
    void loadCards(String yearMonth) {
		// The previous task is cancelled and replaced, so only the newest load is referenced.
		// Unlike the other tasks here, this one starts with execute.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new CardLoadTask(this);
		loadTask.execute(yearMonth);
	}
    
    final void showMonth(String yearMonth) {
		// An empty month leaves the header text unchanged; otherwise the yyyyMM value is parsed
		// and shown in a year-and-month display pattern.
		if (!TextValidator.isEmpty(yearMonth)) {
			Date date = DateUtils2.parseDate("yyyyMM", yearMonth);
			yearMonthView.setText(DateUtils2.formatMillisKorea(date.getTime(), "yyyy\ub144 M\uc6d4"));
		}
	}

	//--------------------------------------------------
	// broadcast receiver
	//--------------------------------------------------
	private final BroadcastReceiver changeReceiver = new CardChangedReceiver(this);

	//--------------------------------------------------
	// override method
	//--------------------------------------------------
	@Override
	public void onBackPressed() {
		// Back first closes an open picker and restores the arrow icon; only a closed picker lets
		// the activity finish.
		if (pickerFrame.getVisibility() == View.VISIBLE) {
			pickerFrame.setVisibility(View.GONE);
			yearMonthView.setCompoundDrawablesWithIntrinsicBounds(null, null, TApplication.getInstance().getResources().getDrawable(R.drawable.drawer_btn_open), null);
		} else {
			super.onBackPressed();
		}
	}
}
