/*
 * Contacts tab that lists the given contacts of one category. newInstance packs the category id,
 * name, recipient cap and list into arguments. onCreate reads them back, fills a multi-select
 * adapter with the list and installs it as listAdapter. A header row with the category name and
 * item count is created once and refreshed after onCreate, showContacts and reloadList.
 * getContacts returns the selection, narrowed to mobile numbers when editable is set.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.contacts.ContactsMultiSelectAdapter;
import com.skt.prod.tmessage.activities.contacts.TContactsTabFragment;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.contacts.ContactsDataModel;

import java.util.ArrayList;
import java.util.List;

public class TCategoryContactSelectFragment extends TContactsTabFragment {
	private static String defaultText = "";

	public static TCategoryContactSelectFragment newInstance(int categoryId,
			String categoryName, ArrayList contactList, int maxNum) {
		// The capacity of 4 is only a sizing hint; five entries are stored and the bundle grows as
		// needed.
		Bundle args = new Bundle(4);
		args.putInt("ARG_KEY_CATEGORY_ID", categoryId);
		args.putString("ARG_KEY_CATEGORY_NAME", categoryName);
		args.putInt("ARG_KEY_MAX_RECIPIENT", maxNum);
		// Send-number validation is always on for this fragment.
		args.putBoolean("ARG_KEY_USE_VALIDATION_SEND_NUMBER", true);
		args.putSerializable("ARG_KEY_CONTACT_LIST", contactList);

		TCategoryContactSelectFragment fragment = new TCategoryContactSelectFragment();
		fragment.setArguments(args);

		return fragment;
	}

	private View headerView = null;
	private ContactsMultiSelectAdapter multiSelectAdapter = null;
	private int categoryId;
	private String categoryName;
	private List contactList;

	/**
	 * onCreate replaces this with the same argument value as contactList, so both fields refer to
	 * whatever getSerializable returns.
	 */
	private List selectedContacts = new ArrayList();
	/**
	 * Guards the walk over selectedContacts in getContacts.
	 */
	private final Object lock = new Object();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		categoryId = getArguments().getInt("ARG_KEY_CATEGORY_ID");
		categoryName = getArguments().getString("ARG_KEY_CATEGORY_NAME");
		maxRecipient = getArguments().getInt("ARG_KEY_MAX_RECIPIENT");
		useValidationSendNumber = getArguments().getBoolean("ARG_KEY_USE_VALIDATION_SEND_NUMBER");

		contactList = (List) getArguments().getSerializable("ARG_KEY_CONTACT_LIST");
		selectedContacts = (List) getArguments().getSerializable("ARG_KEY_CONTACT_LIST");

		// The adapter starts with two empty lists and then receives the category list through
		// setItems.
		multiSelectAdapter = new ContactsMultiSelectAdapter(this, getActivity(),
				new ArrayList(), new ArrayList(),
				false, maxRecipient, useValidationSendNumber);
		multiSelectAdapter.setItems(contactList);
		listAdapter = multiSelectAdapter;
		// refreshContacts has no effect while the activity or listView is null, so the header may
		// first appear on a later showContacts or reloadList call.
		refreshContacts();
	}


	@Override
	public final List getContacts() {
		// When editable, a new list holds only entries whose address passes isMobileNumber; two
		// contacts with one failing give a one-element list. Otherwise, the selection list itself
		// is returned to the caller.
		if (editable) {
			List temp = new ArrayList();
			synchronized (lock) {
				for (int i = 0; i < selectedContacts.size(); i++) {
					ContactsDataModel modelClone = (ContactsDataModel) selectedContacts.get(i);
					if (PhoneNumberFormatter.isMobileNumber(modelClone.getAddress()))
						temp.add(modelClone);
				}
			}
				
			return temp;
		} else {
			return selectedContacts;
		}
	}

	@Override
	public final void showContacts(List list) {
		super.showContacts(list);
		refreshContacts();
	}

	@Override
	public final void setEditable(boolean b) {
		super.setEditable(b);
		
		// The adapter is null until onCreate builds it; once it exists, all check marks are
		// recomputed for the new mode.
		if (multiSelectAdapter != null)
			multiSelectAdapter.updateAllChecked();
	}

	@Override
    public final boolean isIndexEnabled() {
    	// The index bar and search are both switched off for this list.
    	return false;
    }
	@Override
    public final boolean supportsSearch() {
		return false;
    }

    
    @Override
	public final void reloadList() {
		super.reloadList();
		refreshContacts();
	}

	@Override
	public final void setEmptyMessage(TextView empty) {
		if (empty != null) {
			empty.setText(R.string.contact_empty_message_no_contact_member);
		}
	}
	
	/**
	 * Inflates and adds the header only on the first call. Every call re-points the adapter's
	 * headerView and rewrites the name and the count, which comes from listAdapter.getCount(); the
	 * contact image is hidden.
	 */
	private void refreshContacts() {
		if (getActivity() == null || listView == null)
			return;
		
		if (listAdapter != null && listAdapter instanceof ContactsMultiSelectAdapter) {
			if (headerView == null) {
				headerView = LayoutInflaterProvider.getLayoutInflater(getActivity()).inflate(R.layout.contact_select_profile_item, listView, false);
				listView.addHeaderView(headerView);
			}
			
			((ContactsMultiSelectAdapter) listAdapter).headerView = headerView;
			TextView header_name = (TextView) headerView.findViewById(R.id.contact_name);
			TextView label_phone = (TextView) headerView.findViewById(R.id.contact_phone);
			View header_image = headerView.findViewById(R.id.contact_image);
			
			header_name.setText(categoryName);
			label_phone.setText(String.format(getString(R.string.contact_list_group_count), listAdapter.getCount()));
			header_image.setVisibility(View.GONE);

			headerView.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.gray_2));
		} 
	}
}
