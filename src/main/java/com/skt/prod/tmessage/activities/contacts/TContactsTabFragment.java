package com.skt.prod.tmessage.activities.contacts;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.contacts.ContactsBaseModel;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.contacts.ContactsDetailModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tab listing every cached contact, with search and an alphabet index bar. Subclasses narrow the
 * source list and may turn off the index and search.
 */
public class TContactsTabFragment extends TContactsBaseTabFragment {
	private static String emptyString = "";
	private TextView noResultText = null;
	/** 현재 연락처 리스트의 알파벳 index text 를 보여주는 View */
	TextView indexView;
	/** 현재 연락처 리스트의 알파벳 index 를 선택할 수 있도록 하는 View */
	IndexBar indexBar;
	/** 현재 진행중인 검색 keyword */
	private	String keyword = null;
	/** 검색어에 해당하는 연락처가 없는 경우에 화면에 표시하는 layout */
	View noResultView = null;
	public	ListView listView = null;
	/** index bar 에 전달하는 handler */
	Handler dismissHandler;
	/** 화면이 pause 상태인지 여부 */
	boolean paused;
	/** 화면이 다시 표시될 때 리스트를 갱신해야 하는지 여부 */
	boolean needsRefresh;

	public TContactsTabFragment() {
	}

	/**
	 * 연락처 리스트를 업데이트하라는 broadcast 를 수신하는 receiver
	 */
	private final BroadcastReceiver contactReceiver = new ContactsReceiver(this);

	/**
	 * The Bundle size is only an initial capacity hint, and four keys are stored. The other
	 * contact tab factories use the same key names.
	 */
	public static TContactsTabFragment newInstance(boolean isSpamSelect, ArrayList alreadyCheckedContacts, int max_recipient, boolean useValidationSendNumber) {
		Bundle args = new Bundle(3);
		args.putBoolean("isSpamSelect", isSpamSelect);
		args.putSerializable("alreadyCheckedContactList", alreadyCheckedContacts);
		args.putInt("max_recipient", max_recipient);
		args.putBoolean("useValidationSendNumber", useValidationSendNumber);
		TContactsTabFragment f = new TContactsTabFragment();
		f.setArguments(args);
		return f;
	}

	/**
	 * 현재 모드에 적절한 연락처 리스트를 추출한다.
	 *
	 * @param contacts 필터링하고자 하는 연락처 리스트
	 * @return 필터링된 연락처 리스트
	 * 스팸문자보내기 기능이면 연락처탭에서는 전화번호가 없는 메쉬계정은 표시하지 않는다. -> 검색도 되지 않는다. 
	 * 그리고 스팸문자 보내기 기능이면 이메일이 있어도 무시한다.
	 */
	final List collectContacts(List contacts) {
		// The result holds each contact's individual number and email entries rather than the
		// contacts themselves. It is never null, and it stays empty when the input has no
		// contacts.
		List list = new ArrayList();
		if (TextValidator.isEmpty(contacts) == false) {
			for (ContactsDetailModel detail : (List<ContactsDetailModel>)contacts) {				
				//3. 스팸문자 보내기 이며 메쉬넘버만 있는경우는  표시하지 않는다.
				if(isSpamSelect && detail.phoneDataList.isEmpty()) {
					continue;
				} 								

				if (editable) {// 휴대폰 번호만 보기가 선택되어있으면.
					if (TextValidator.isEmpty(detail.mobileDataList) == false) {
						list.addAll(detail.mobileDataList);
					}
				} else {
					list.addAll(detail.phoneDataList);

					if (isSpamSelect == false) {// 스팸문자보내기 가 아니면
						list.addAll(detail.emailDataList);
					}
				}
			}
		}
		return list;
	}

	/**
	 * 현재 모드에 적절한 연락처 리스트를 추출한다.
	 *
	 * @return 현재 모드에 적절한 연락처 리스트
	 */
	public List getContacts() {
		ContactsCache cache = ContactsCache.getInstance();
		// Before the cache has loaded, an empty list is used, so the screen shows the empty
		// message instead of stale data.
		return collectContacts(cache.loaded ? cache.contacts : new ArrayList());
	}

	/**
	 * List 형태의 연락처 객체를 연락처 리스트형태로 화면에 표시하고 index 를 갱신한다.
	 *
	 * [ NOTE ]
	 * 외부에서 이 메소드를 이용하는 경우 filter 기능에 대한 보장이 없으므로 주의를 요함.1
	 * 
	 * @param list 화면에 표시할 List 형태의 연락처
	 */
	public void showContacts(List list) {
		if (TextValidator.isEmpty(list)) {
			if (noResultView != null) {
				// A keyword means an empty result is a search miss. With no keyword, the tab's own
				// "no contacts" text is shown instead.
				if (hasKeyword()) {
					// 검색된 항목이 없어서 메시지를 표시하는 경우에...
					noResultText.setText(R.string.contact_empty_message_no_search_list);
				} else {
					setEmptyMessage(noResultText);
				}
			}
			if (noResultView != null) {
				noResultView.setVisibility(View.VISIBLE);
			}
			if (indexBar != null) {
				indexBar.setVisibility(View.GONE);
			}
		} else {
			if (noResultView != null) {
				noResultView.setVisibility(View.GONE);
			}
		}
		if (listAdapter != null) {
			((ContactsSelectAdapter)listAdapter).searchQuery = keyword;
			listAdapter.setItems(list);
			if (indexBar != null) {
				// The index bar is re-bound after every setItems so it uses the adapter's current
				// sectionIndex.
				indexBar.setPinnedHeaderListView(listView);
				indexBar.setSectionIndexer(((ContactsSelectAdapter)listAdapter).sectionIndex);
			}

			// This is cleared only once an adapter has received the items. Otherwise the flag
			// stays set and onResume reloads the list.
			needsRefresh = false;
		}
	}

	/**
	 * 연락처를 표시하고 검색기능을 갱신한다.
	 */
	private void refreshContacts() {
		List contacts = getContacts();
		if (contacts != null) {
			showContacts(contacts);
		}
	}

	/**
	 * 연락처 리스트를 갱신한다.
	 *
	 * 검색어가 있으면 검색을 다시 하고, 없으면 전체 연락처를 다시 표시한다.
	 */
	public void reloadList() {
		if (hasKeyword()) {
			filter(keyword);
		} else {
			refreshContacts();
		}
	}

	public boolean isIndexEnabled()
	{
		return true;
	}

	@Override
	public boolean supportsSearch() {
		return true;
	}

	/**
	 * 연락처가 없을때 보여주는 문구를 설정한다.
	 *
	 * @param emptyText
	 */
	public void setEmptyMessage(TextView emptyText) {
		if (emptyText != null) {
			emptyText.setText(R.string.contact_empty_message_no_contact_member);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created here, before any view exists. The receiver stays registered from
		// here until onDestroy, so broadcasts can arrive while paused or before onCreateView.
		listAdapter = new ContactsSelectAdapter(this, getActivity(), new ArrayList(), alreadyCheckedContacts, isSpamSelect, maxRecipient, useValidationSendNumber);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CONTACT_UPDATE");
		intentFilter.addAction("OBSERVER_CONTACT_SEARCH_COMPLETE");
		LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(contactReceiver, intentFilter);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_contact_list_contacts, container, false);
		indexBar = (IndexBar)view.findViewById(R.id.indexbar);
		indexView = (TextView)view.findViewById(R.id.contact_index_view);
		indexBar.setIndexView(indexView);
		indexBar.setVisibility(View.GONE);
		dismissHandler = new Handler(new ContactsTabHandler(this));
		indexBar.setDismissHandler(dismissHandler); 

		listView = (ListView)view.findViewById(R.id.list_contacts);	
		// A ColorDrawable of 0 is fully transparent, so pressed rows show no selector highlight.
		listView.setSelector(new ColorDrawable(0));
		listView.setDivider(null);

		noResultView = view.findViewById(R.id.no_result);
		noResultText = (TextView)view.findViewById(R.id.no_result_text);

		// This fills the adapter before it is attached to the list, which happens in
		// onActivityCreated.
		reloadList();

		return view;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setAdapter(listAdapter);
		if(isIndexEnabled()) {
			// The scroll listener is added only for tabs whose isIndexEnabled returns true. The
			// favorite and group subclasses return false.
			listView.setOnScrollListener(new ContactsScrollListener(this));
		}
	}

	/**
	 * 현재 검색어를 기억하고 있는지 여부를 반환한다.
	 *
	 * @return 현재 검색어를 기억하고 있는지 여부
	 */
	private boolean hasKeyword() {
		return TextValidator.isEmpty(keyword) == false;
	}

	/**
	 * 현재 화면에 올바른 레이아웃을 표시하도록 현재 스크롤 위치를 최상단으로 올린다.
	 */
	final void scrollToTop() {
		if (listView != null) {
			// Posting defers the scroll until the list has processed the new items.
			listView.post(new ScrollToTopRunnable(this));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		if (needsRefresh) {
			reloadList();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the registration in onCreate.
		LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(contactReceiver);

		if (dismissHandler != null) {
			// Pending handler messages are removed before the handler is dropped, so none is
			// delivered after destroy. indexBar is non-null here because dismissHandler is only
			// assigned after indexBar in onCreateView.
			dismissHandler.removeMessages(1);
			dismissHandler.removeMessages(2);
			indexBar.setDismissHandler(null);
			dismissHandler = null;
		}
	}

	/**
	 * 주어진 키워드에 해당하는 연락처를 표시한다.
	 *
	 * @param keyword 연락처를 필터링할 검색 키워드
	 */
	@Override
	public final void filter(String keyword) {
		// always do reload for ContactsTabFragment

		this.keyword = keyword;

		// The keyword is stored first so hasKeyword and showContacts see the new value.
		ContactsCache cache = ContactsCache.getInstance();
		List contacts = getContacts();

		if (cache.loaded) {
			// Removing the pending search before reposting it with a 200 ms delay means a burst of
			// keystrokes triggers only the last search.
			cache.mainHandler.removeCallbacks(cache.observer);
			cache.observer.setParams(this.keyword, contacts, false);
			cache.mainHandler.postDelayed(cache.observer, 200);
		} else {// 연락처가 로드되지 않았으면 검색 완료 broadcast 를 직접 보낸다.
			// This intent carries no extras, so onSearchComplete reads a null keyword.
			Intent responseIntent = new Intent("OBSERVER_CONTACT_SEARCH_COMPLETE");
			LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(responseIntent);
		}
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);

		if (hasKeyword()) {
			filter(keyword);
		} else {
			refreshContacts();
		}
	}

	/**
	 * 검색 완료 broadcast 의 결과를 화면에 표시한다.
	 *
	 * @param intent 검색 keyword 와 검색된 연락처를 담은 intent
	 */
	final void onSearchComplete(Intent intent) {
		// The keyword carried by the intent decides the branch, not this.keyword.
		if (TextValidator.isBlank(intent.getStringExtra("Keyword"))) {
			refreshContacts();
			scrollToTop();
		} else {
			List results = intent.getParcelableArrayListExtra("Contacts");
			ArrayList list = new ArrayList();
			// Only ContactsDataModel entries from the results are shown.
			for (ContactsBaseModel model : (List<ContactsBaseModel>) results) {
				if (model instanceof ContactsDataModel) {
					list.add((ContactsDataModel) model);
				}
			}
			try {
				Collections.sort(list, ContactsCache.getInstance().baseStore);
			} catch (Exception e) {
				// 정렬에 실패하면 정렬되지 않은 상태로 표시한다.
			}
			showContacts(list);
			scrollToTop();
		}
	}
}
