package com.skt.prod.tmessage.activities.contacts;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

import java.util.ArrayList;

/**
 * Recent contacts are loaded by a background task. Both the all-contacts list and the mobile-only
 * list are kept so the mode can switch without reloading.
 */
public class TRecentContactsTabFragment extends TContactsBaseTabFragment {
	View noResultView;

	/** 최근 연락처 list*/
	final ArrayList recentContacts = new ArrayList();

	private static String emptyString = "";
	/** 휴대폰 번호만 보기 모드에서 표시하는 최근 연락처 list*/
	final ArrayList recentNumbers = new ArrayList();

	/** 최근 이력을 loading하는 백그라운드 Thread 를 위한 TASK*/
	ContactsLoadTask loadTask;

	/** 최근 연락처 list를 보여주기 위한 view */
	private ListView listView;

	/** 통화 기록 변경을 수신하기 위한 broadcast receiver*/
	private final BroadcastReceiver callLogReceiver = new CallLogChangeReceiver(this); 
	
	
	
	
	public static TRecentContactsTabFragment newInstance(boolean isSpamSelect, ArrayList alreadyCheckedContacts, int max_recipient, boolean useValidationSendNumber) {
		TRecentContactsTabFragment f =  new TRecentContactsTabFragment();

		Bundle args = new Bundle(2);
		args.putBoolean("isSpamSelect", isSpamSelect);
		args.putSerializable("alreadyCheckedContactList", alreadyCheckedContacts);
		args.putInt("max_recipient", max_recipient);
		args.putBoolean("useValidationSendNumber", useValidationSendNumber);

		f.setArguments(args);
		return f;
	}


	/**
	 * 로딩이 끝난 최근 연락처 list 를 화면에 표시한다.
	 *
	 * @param contacts 최근 연락처 list
	 * @param numbers 휴대폰 번호만 보기 모드에서 표시할 최근 연락처 list
	 */
	final void onRecentsLoaded(ArrayList contacts, ArrayList numbers) {
		// Clearing loadTask marks that no load is running.
		loadTask = null;
		if (listAdapter != null) {
			if (editable) {
				listAdapter.setItems(numbers);
			} else {
				listAdapter.setItems(contacts);
			}
			recentContacts.clear();
			// Copies of both lists are kept so setEditable can swap between them.
			recentContacts.addAll(contacts);
			recentNumbers.clear();
			recentNumbers.addAll(numbers);
			// The empty view follows the count of whichever list the current mode shows.
			if (listAdapter.getCount() == 0) {
				noResultView.setVisibility(View.VISIBLE);
			} else {
				noResultView.setVisibility(View.GONE);
			}
			listAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_contact_list_recent_history, container, false);
		listView = (ListView)view.findViewById(R.id.list_contact_recent);
		listView.setOnItemClickListener(new RecentTabItemClickListener(this));
		noResultView = view.findViewById(R.id.no_result);
		// The adapter is created here, before onActivityCreated starts the first load, so
		// onRecentsLoaded finds it non-null.
		listAdapter = new RecentContactsAdapter(this, getActivity(), recentContacts, alreadyCheckedContacts, isSpamSelect, maxRecipient, useValidationSendNumber);
		listView.setAdapter(listAdapter);



		return view;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {	
		super.onActivityCreated(savedInstanceState);
		reloadRecents();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();

		// The receiver is registered on the application context only while resumed. Call-log
		// changes made while paused are not received.
		TApplication.getInstance().registerReceiver(callLogReceiver, new IntentFilter("CALL_LOG_CHANGE"));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {
		super.onPause();
		TApplication.getInstance().unregisterReceiver(callLogReceiver);
	}

	/**
	 * 최근 연락처 list를 backgound thread 에서 갱신한다.
	 */
	final void reloadRecents() {
		if (loadTask != null) {
			// Any running load is cancelled and dropped, so only the newest task is tracked.
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new ContactsLoadTask(this);
		loadTask.executeSerialOrParallel(false, null);
	}


	/**
	 * 현재 화면에서 연락처 검색을 지원하지 않으므로 false 를 리턴한다.
	 * @return 현재 화면에서 연락처 검색을 지원하는지 여부
	 */
	@Override
	public final boolean supportsSearch() {
		return false;
	}

	/**
	 * Recent Tab 은 검색기능이 없으므로 refresh 가 필요 없다.
	 * @param keyword 검색어
	 */
	@Override
	public final void filter(String keyword) {
		// Not supported.
	}


	/**
	 * 모드를 설정하고, 설정된 모드에 맞는 최근 연락처 list 를 표시한다.
	 *
	 * @param editable 설정하고자 하는 모드
	 */
	@Override
	public final void setEditable(boolean editable) {
		super.setEditable(editable);

		if (listAdapter != null) {
			// This swaps between the cached lists without a reload. Before the first load
			// finishes, both lists are empty.
			if (this.editable) {
				listAdapter.setItems(recentNumbers);
			} else {
				listAdapter.setItems(recentContacts);
			}
			noResultView.setVisibility(listAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			listAdapter.notifyDataSetChanged();
		}
	}
}
