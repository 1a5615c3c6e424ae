/*
 * Screen listing delivery summaries. onCreate attaches a DeliverySummaryAdapter over deliveryList,
 * starts a DeliverySummaryLoadTask, and registers a local receiver for DELIVERY_INFO_CHANGE.
 * onDestroy cancels any running load, clears the adapter and unregisters the receiver.
 * loadDeliveries cancels the previous task before starting another, and clearBeforeLoad lets a
 * finished task release the reference. The time between resume and pause is reported as a timed
 * stat event.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.activities.widget.ActionBarItemStyle;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.stat.StatReporter;

import java.util.ArrayList;

public class TDeliverySummaryActivity extends BaseActivity {

	public static void start(Context context) {
		Intent intent = new Intent(TApplication.getInstance(), TDeliverySummaryActivity.class);
		context.startActivity(intent);
	}
	
	//--------------------------------------------------
	// class member
	//--------------------------------------------------
	private static final String emptyText = "";

	//--------------------------------------------------
	// member field
	//--------------------------------------------------
	private ListView listView;

	ViewGroup emptyView;

	/**
	 * Backing list handed to the adapter at construction.
	 */
	ArrayList deliveryList;
	/**
	 * The task in flight, or null when none is pending.
	 */
	DeliverySummaryLoadTask loadTask;
	DeliverySummaryAdapter adapter;

	private long summaryResumeTime = 0;

	//--------------------------------------------------
	// constructor & initialize
	//--------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_summary);

		listView = (ListView) findViewById(R.id.delivery_listview);
		emptyView = (ViewGroup) findViewById(R.id.delivery_listview_none);

		deliveryList = new ArrayList();
		adapter = new DeliverySummaryAdapter(this, deliveryList);

		listView.setAdapter(adapter);

		// 배송 목록 보여주기
		loadDeliveries();

		// Registered after the first load has started, on the application-context
		// LocalBroadcastManager that onDestroy uses to unregister.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DELIVERY_INFO_CHANGE");
		LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(changeReceiver, intentFilter);
	}

	@Override
	public final void setupActionBar(ViewGroup parentView) {
		super.setupActionBar(parentView);

		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.delivery_summary));
		}
	}

	@Override
	public final void onActionBarItemClick(ActionBarItemStyle itemStyle) {
		// Every action bar item goes to the base class unchanged.
		super.onActionBarItemClick(itemStyle);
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
		StatReporter.getInstance().addTimedEvent("pi.pu", summaryResumeTime, System.currentTimeMillis());
	}

	@Override
	public void onDestroy() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		// The adapter is cleared while listView is still set, before the reference is dropped.
		adapter.clear();
		listView = null;

		LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(changeReceiver);

		super.onDestroy();
	}

	//--------------------------------------------------
	// helper method
	//--------------------------------------------------
	/** 완료된 load task를 놓아 다음 load가 취소할 task가 없게 함 */
	static void clearBeforeLoad(final TDeliverySummaryActivity activity) {
		activity.loadTask = null;
	}
	
	final void loadDeliveries() {
		// Cancels the previous task so that only the newest one stays referenced.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new DeliverySummaryLoadTask(this);
		// Started with executeSerialOrParallel(false, null), unlike the card screen's loadCards,
		// which calls execute.
		loadTask.executeSerialOrParallel(false, null);
	}
	
	//--------------------------------------------------
	// broadcast receiver
	//--------------------------------------------------
	private final BroadcastReceiver changeReceiver = new DeliveryChangedReceiver(this);
}
