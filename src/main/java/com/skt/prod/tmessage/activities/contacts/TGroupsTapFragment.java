/*
 * Lists the contact groups from the cache, sorted by name, always with a "no group" entry first,
 * and hands clicks to GroupsTabItemClickListener. The list is rebuilt when the view is created and
 * on every resume. The receiver for "CONTACT_UPDATE" broadcasts is registered only between
 * onResume and onPause. setEditable passes the mode to the adapter as groupMode, and search and
 * filter do nothing on this tab.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.contacts.ContactGroupModel;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.GroupNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
* 연락처 그룹 탭
*/

public class TGroupsTapFragment extends TContactsBaseTabFragment {

	/** 그룹 연락처 리스트에 데이터를 제공하는 Adapter*/
	ContactGroupAdapter adapter;

	/** 그룹 연락처 리스트를 보여주는 view*/
	private ListView listView;

	/** 연락처 업데이트된 것을 처리하기 위한 broadcast receiver*/
	private BroadcastReceiver updateReceiver = new ContactUpdateReceiver(this);
	
	
	public static TGroupsTapFragment newInstance(boolean isSpamSelect, boolean isFromSetting, ArrayList alreadyCheckedContacts, int max_recipient, boolean useValidationSendNumber) {
		TGroupsTapFragment f =  new TGroupsTapFragment();

		// The 3 is only an initial capacity hint for the bundle, which here stores five values.
		Bundle args = new Bundle(3);
		args.putBoolean("isSpamSelect", isSpamSelect);
		args.putBoolean("isFromSetting", isFromSetting);
		args.putSerializable("alreadyCheckedContactList", alreadyCheckedContacts);
		args.putInt("max_recipient", max_recipient);
		args.putBoolean("useValidationSendNumber", useValidationSendNumber);
		f.setArguments(args);
		return f;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isSpamSelect is read again here, after super.onCreate, from the same argument key that
		// newInstance wrote.
		this.isSpamSelect = getArguments().getBoolean("isSpamSelect");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_contact_list_group, container, false);

		listView = (ListView)view.findViewById(R.id.list_group);
		// The adapter must exist before reloadGroups runs, because that method writes
		// adapter.groups directly.
		adapter = new ContactGroupAdapter(getActivity(), new ArrayList());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GroupsTabItemClickListener(this));

		reloadGroups();

		return view;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on resume picks up cache changes made while the fragment was paused, when the
		// update receiver is not registered.
		reloadGroups();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CONTACT_UPDATE");
		LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(updateReceiver, intentFilter);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {
		// Unregistering here pairs with the registration in onResume, so the receiver is
		// registered only while the fragment is resumed.
		LocalBroadcastManager.getInstance(TApplication.getInstance()).unregisterReceiver(updateReceiver);
		super.onPause();
	}

	/**
	 * Group List 를 갱신하는 method
	 */
	final void reloadGroups() {
		List groups;

		ContactsCache cache = ContactsCache.getInstance();
		
		// When the cache is not loaded or has no group map, the list holds only the "no group"
		// entry added below.
		if (cache.loaded == false || cache.contactGroups == null) {
			groups = new ArrayList();
		} else {
			groups = new ArrayList(cache.contactGroups.values());		
			Collections.sort(groups, new GroupNameComparator(cache));
		}

		// The placeholder is inserted at index 0 after sorting, so it stays first whatever the
		// group names are.
		ContactGroupModel groupModel = new ContactGroupModel(getString(R.string.contact_no_group));	
		groups.add(0, groupModel);

		adapter.groups = groups;
		adapter.notifyDataSetChanged();

	}

	/**
	 * 그룹탭에서는 모든 연락처를 대상으로한 search 기능을 지원하지 않으므로, false 를 리턴한다.
	 * @return 연락처 검색 지원 여부
	 */
	@Override
	public final boolean supportsSearch() {	
		return false;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void filter(String string) {	
	}

	/**
	 * 변경된 모드를 adapter 에 전달하고 리스트를 갱신한다.
	 * @param editable 모드 
	 */
	@Override
	public final void setEditable(boolean editable) {
		super.setEditable(editable);
		if(adapter != null) {
			// The adapter is null before onCreateView. In that case only the inherited mode is
			// set, and the adapter is created later without groupMode being set here.
			adapter.groupMode = editable;
			adapter.notifyDataSetChanged();
		}
	}
}
