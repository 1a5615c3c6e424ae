/*
 * Multi-select variant of ContactsSelectAdapter that also keeps a list of contacts deduplicated by
 * formatted phone number, plus a header checkbox state. setItems rebuilds the deduplicated list on
 * every item change. updateAllChecked compares that list's size with the selection and the
 * recipient limit to tick the header view's checkbox. The static selectAll and deselectAll helpers
 * change the selection sets from outside the instance and report the new count to the tab
 * fragment. getView reuses the parent's row binding, then forces the avatar visible, hides the
 * section header and swaps in its own item-click listener.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.HangulSearch;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.InputValidator;
import com.skt.prod.tmessage.contacts.ContactsDataModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ContactsMultiSelectAdapter extends ContactsSelectAdapter implements SectionIndexer {
	/**
	 * Whether the header checkbox shows as checked; it is recomputed only by updateAllChecked.
	 */
	boolean allChecked = false;
	public View headerView = null;
	/**
	 * One contact per formatted phone number from the current items, in first-seen order; setItems
	 * rebuilds it and updateAllChecked measures it against the selection.
	 */
	final ArrayList uniqueContacts = new ArrayList();
	/**
	 * Replaces the parent's item-click listener in getView, because the parent attaches its own
	 * listener first.
	 */
	private AdapterView.OnItemClickListener itemClickListener2 = new ContactsItemClickListener(this);

	// Selects every acceptable contact of the list; returns whether all of them were selected.
	static boolean selectAll(ContactsMultiSelectAdapter adapter, List list) {
		boolean allSelected = false;
		// An empty list returns false without touching the selection.
		if (!TextValidator.isEmpty(list)) {
			Iterator iterator = list.iterator();
			int addedCount = 0;
			int duplicateCount = 0;
			allSelected = true;
			boolean overLimit = false;
			while (iterator.hasNext()) {
				ContactsDataModel model = (ContactsDataModel) iterator.next();
				String address = model.getAddress();
				// When address validation is on, an address that is too long or fails the input
				// rules is skipped and makes the result false.
				if (adapter.validateAddress && (!InputValidator.isWithinLength(address) || !InputValidator.isValidInput(address))) {
					allSelected = false;
					continue;
				}
				// Contacts already among the existing recipients are counted, so that one toast
				// can report how many duplicates were skipped.
				if (adapter.existingRecipients.contains(model)) {
					duplicateCount++;
					allSelected = false;
					continue;
				}
				if (adapter.invalidSelected.contains(model)) {
					allSelected = false;
					continue;
				}
				// Reaching the recipient limit stops the loop at once. Contacts after that point
				// are neither checked nor added, and the duplicate toast below is suppressed.
				if (adapter.isAtLimit()) {
					AppToast.showToast(R.string.new_message_over_recipient, Toast.LENGTH_SHORT);
					overLimit = true;
					allSelected = false;
					break;
				}
				adapter.superSelectContact(model);
				addedCount++;
			}
			// For example, three already-present contacts with no limit hit show the duplicate
			// message formatted with 3.
			if (!overLimit && duplicateCount > 0) {
				AppToast.showToast(String.format(TApplication.getInstance().getString(R.string.new_message_multi_duplicate_recipient),
						Integer.valueOf(duplicateCount)), 0);
			}
			// The count refresh and the redraw run only when at least one contact was added, so a
			// pass that skips everything leaves the UI untouched.
			if (addedCount > 0) {
				if (adapter.tabFragment != null) {
					adapter.tabFragment.updateSelectedCount(adapter.getSelectedCount());
				}
				adapter.notifyDataSetChanged();
			}
			return allSelected;
		}
		return allSelected;
	}

	/**
	 * Clears the valid selection and, outside selectAllMode only, the invalid selection too, then
	 * reports the new count to the tab fragment if there is one.
	 */
	static void deselectAll(ContactsMultiSelectAdapter adapter) {
		adapter.validSelected.clear();
		if (!adapter.selectAllMode) {
			adapter.invalidSelected.clear();
		}
		if (adapter.tabFragment != null) {
			adapter.tabFragment.updateSelectedCount(adapter.getSelectedCount());
		}
	}
	
	public ContactsMultiSelectAdapter(TContactsBaseTabFragment owner, Activity activity, List model, List validSelected, boolean removable, int multiSelect, boolean selectAllMode) {
		super(owner, activity, model, validSelected, removable, multiSelect, selectAllMode);
	}
	
	@Override
	public final void setItems(List list) {
		super.setItems(list);
		
		// Runs after the parent has replaced items and rebuilt the section index. Entries whose
		// addresses format to the same string count once, and the first such entry is kept.
		HashSet uniqContactNumber = new HashSet();
		uniqueContacts.clear();
		
		ContactsDataModel dataModel;
		for (Object item : items) {
			if (item instanceof ContactsDataModel) {
				dataModel = (ContactsDataModel)item;
				// 개별 번호 관리
				String key = PhoneNumberFormatter.formatPhoneNumber(dataModel.getAddress());
				// 중복 번호 처리, 리스트 구성
				if (uniqContactNumber.contains(key)) {
					continue;
				}
				uniqContactNumber.add(key);
				uniqueContacts.add(dataModel);
			}
		}
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = layoutInflater.inflate(R.layout.contact_select_profile_item, parent, false);
			view.setTag(new ContactViewHolder2(this, view));
		}
		ContactViewHolder2 viewHolder = (ContactViewHolder2)view.getTag();
		
		// The parent binds the text, image and checkbox and sets its own click listener; the lines
		// after it run later, so their settings win.
		view = super.getView(position, view, parent);
		viewHolder.avatar.setVisibility(View.VISIBLE);
		viewHolder.sectionHeader.setVisibility(View.GONE);
		// 후처리
		if (parent instanceof AdapterView) {
			((AdapterView)parent).setOnItemClickListener(itemClickListener2);
		}
		
		return view;
	}

	@Override
	protected final void bindSectionHeader(int position, ContactViewHolder2 viewHolder, String name) {
		// Position 1 always shows its own initial as a header, without comparing it with the
		// previous row and without touching the divider. Other positions use the parent's rule and
		// then force the divider visible.
		if (position == 1) {
			String firstString = HangulSearch.getInitialConsonant(name).toUpperCase(Locale.getDefault());
            // small alphabet
            viewHolder.sectionHeader.setText(firstString);
            viewHolder.sectionHeader.setVisibility(View.VISIBLE);
		} else {
			super.bindSectionHeader(position, viewHolder, name);
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final boolean addRecipient(ContactsDataModel model) {
		boolean result = super.addRecipient(model);
		// The header checkbox state is refreshed after each single addition.
		updateAllChecked();
		return result;
	}

	public final void updateAllChecked() {
		// All-checked needs the unique count to fit within maxRecipients. In selectAllMode it also
		// needs a non-empty valid selection at least as large as the unique list; otherwise it
		// needs a non-zero selected count at least that large. For example, 5 unique contacts with
		// maxRecipients 10 and 5 selected give true, while 0 selected gives false.
		allChecked = uniqueContacts.size() <= maxRecipients && (selectAllMode ? (validSelected.size() > 0 && uniqueContacts.size() <= validSelected.size()) : ((getSelectedCount() == 0) ? false : uniqueContacts.size() <= getSelectedCount()));
		if (headerView != null) {
			((CheckBox)headerView.findViewById(R.id.contact_check)).setChecked(allChecked);
		}
	}

	/**
	 * Calls the RecipientAdapter addToSelection directly, for the static select-all helper.
	 */
	private void superSelectContact(ContactsDataModel model) {
		super.addToSelection(model);
	}
}
