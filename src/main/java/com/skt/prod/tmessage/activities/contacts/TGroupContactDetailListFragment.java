/*
 * Shows the members of one contact group, passed in the arguments under "selectedGroup", with a
 * header row holding the group name and an entry count. getContacts fetches the member list from
 * the cache and keeps it in a field. reloadList clears that field so the next load fetches the
 * members again. showContacts lets the parent fill the adapter and then adds or updates the
 * header. A ContactsMultiSelectAdapter is kept both in groupAdapter and in the inherited
 * listAdapter, and search and the index bar are off.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.contacts.ContactGroupModel;
import com.skt.prod.tmessage.contacts.ContactsCache;

import java.util.ArrayList;
import java.util.List;

public class TGroupContactDetailListFragment extends TContactsTabFragment {

	private		ContactGroupModel		group = null;
	private		View 					headerView = null;
	private ContactsMultiSelectAdapter groupAdapter = null;
	/** 현재 Group 에 포함된 연락처 List */
	private List contacts = new ArrayList();
	private static String emptyString = "";
	public static TGroupContactDetailListFragment newInstance(boolean isSpamSelect, ContactGroupModel group, ArrayList alreadyCheckedContactsList, int max_recipient, boolean useValidationSendNumber) {
		Bundle args = new Bundle(4);
		args.putBoolean("isSpamSelect", isSpamSelect);
		args.putBoolean("useValidationSendNumber", useValidationSendNumber);
		args.putParcelable("selectedGroup", group);
		args.putInt("max_recipient", max_recipient);
		args.putSerializable("alreadyCheckedContactList", alreadyCheckedContactsList);
		TGroupContactDetailListFragment f =  new TGroupContactDetailListFragment();
		f.setArguments(args);
		return f;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This runs after the parent's onCreate, which has already built its own adapter and
		// registered the broadcast receiver. The assignment below replaces that adapter with the
		// group adapter.
		group = getArguments().getParcelable("selectedGroup");
		groupAdapter = new  ContactsMultiSelectAdapter(this, getActivity(), new ArrayList(), alreadyCheckedContacts, isSpamSelect, maxRecipient, useValidationSendNumber);
		listAdapter = groupAdapter;
	}
	/**
	 * 현재 모드에 적절한 연락처 리스트를 추출한다.
	 *
	 * @return 현재 모드에 적절한 연락처 리스트
	 */
	@Override
	public final List getContacts() {
		// The cache is queried only while the stored list counts as empty. Later calls reuse the
		// stored list until reloadList resets it.
		if(TextValidator.isEmpty(contacts) && group != null) {
			contacts = ContactsCache.getInstance().getContactsInGroup(group);
		}
		return collectContacts(contacts);
	}

	@Override
	public final void showContacts(final List list) {
		super.showContacts(list);

		if(group != null) {
			FragmentActivity act = this.getActivity();
			if(act!=null && listView != null && listAdapter != null && listAdapter instanceof ContactsMultiSelectAdapter ) {
				// The header is inflated and added to the list only once and kept in headerView,
				// so repeated showContacts calls update the same row instead of stacking headers.
				if(headerView == null) {
					headerView = LayoutInflaterProvider.getLayoutInflater(act).inflate(R.layout.contact_select_profile_item, listView, false);
					listView.addHeaderView(headerView);
				}	
				((ContactsMultiSelectAdapter)listAdapter).headerView = headerView;

				TextView textView = (TextView) headerView.findViewById(R.id.contact_name);
				textView.setText(group.groupName);
				textView = (TextView) headerView.findViewById(R.id.contact_phone);
				// The count is read after super.showContacts has passed the list to the adapter,
				// so it follows the entries just set.
				textView.setText(String.format(getString(R.string.contact_list_group_count), listAdapter.getCount()));

				View imageView = headerView.findViewById(R.id.contact_image);
				imageView.setVisibility(View.GONE);	
				headerView.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.gray_2));
			}
		}
	}
	@Override
	public final void reloadList()
	{
		// Clearing the field forces the next getContacts to fetch the group's members from the
		// cache again.
		contacts = null;
		if(!TextValidator.isEmpty(this.group.members) )	
		{
			ContactsCache cache = ContactsCache.getInstance();

			// If the group has members but the cache is not loaded, or no longer holds a group by
			// this name, the hosting activity is closed and the list is not reloaded.
			if(!cache.loaded || !cache.contactGroups.containsKey(group.groupName))
			{
				getActivity().finish();
				return;
			}
		}
		super.reloadList();
	}
	@Override
	public final void setEditable(boolean editable) {
		super.setEditable(editable);
		if(groupAdapter != null) {
			// The parent has already re-filtered or refreshed the list for the new mode, so
			// updateAllChecked works on the newly set items.
			groupAdapter.updateAllChecked();
		}
	}

	@Override
	public final boolean isIndexEnabled()
	{
		// No scroll listener for the index bar is installed for a group list.
		return false;
	}

	@Override
	public final boolean supportsSearch()
	{
		return false;
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public final void setEmptyMessage(TextView noResultText) {
		if(noResultText != null) {
			noResultText.setText(R.string.contact_empty_message_no_contact_member);
		}
	}
}
