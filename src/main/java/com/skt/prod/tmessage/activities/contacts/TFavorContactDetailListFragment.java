/*
 * Shows only the contacts marked as favorite, reusing the parent tab's list, adapter and mode
 * rules. getContacts narrows the cached contacts to favorites, then hands them to the shared
 * collectContacts, which applies the spam-send and mobile-only rules. The index bar and search are
 * both turned off for this list.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.os.Bundle;
import android.widget.TextView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.contacts.ContactsBaseModel;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDetailModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TFavorContactDetailListFragment extends TContactsTabFragment {

	public static TFavorContactDetailListFragment newFavoriteInstance(boolean isSpamSelect, ArrayList alreadyCheckedContacts, int max_recipient, boolean useValidationSendNumber) {
		Bundle args = new Bundle(4);
		args.putBoolean("isSpamSelect", isSpamSelect);
		args.putSerializable("alreadyCheckedContactList", alreadyCheckedContacts);
		args.putInt("max_recipient", max_recipient);
		args.putBoolean("useValidationSendNumber", useValidationSendNumber);
		TFavorContactDetailListFragment f = new TFavorContactDetailListFragment();
		f.setArguments(args);
		return f;
	}

	/**
	 * 현재 모드에 적절한 연락처 리스트를 추출한다.
	 *
	 * @return 현재 모드에 적절한 연락처 리스트
	 */
	@Override
	public final List getContacts() {
		List favorContacts = null;
		ContactsCache cache = ContactsCache.getInstance();
		// While the cache is still loading, an empty list passes through collectContacts, so
		// showContacts shows the no-favorite message instead of rows.
		if (cache.loaded == false) {
			favorContacts = new ArrayList();
		} else {
			favorContacts = new ArrayList();
			Iterator iterator = cache.contacts.iterator();
			while (iterator.hasNext()) {
				// Every cached entry is cast to ContactsDetailModel, so an entry of any other type
				// would throw ClassCastException here.
				ContactsBaseModel detailModel = (ContactsDetailModel) iterator.next();
				if (detailModel.favorite) {
					favorContacts.add(detailModel);
				}
			}
		}

		return collectContacts(favorContacts);
	}

	@Override
	public final void setEmptyMessage(TextView noResultText) {
		if(noResultText != null) {
			noResultText.setText(R.string.contact_empty_message_no_favorite_member);
		}

	}

	@Override
	public final boolean isIndexEnabled()
	{
		// Returning false stops onActivityCreated from installing the scroll listener that drives
		// the index bar.
		return false;
	}

	@Override
	public final boolean supportsSearch()
	{
		return false;
	}
}
