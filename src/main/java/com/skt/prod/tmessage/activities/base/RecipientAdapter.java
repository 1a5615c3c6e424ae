/*
 * Base list adapter for picking message recipients from contacts; chosen contacts are kept in two
 * sets, split by whether their address is a mobile number. addRecipient validates the address,
 * rejects duplicates and enforces the recipient limit before addToSelection files the contact.
 * toggleSelection drives addRecipient from a checkbox and reports the selected count to the tab
 * fragment. Subclasses supply the row views.
 */
package com.skt.prod.tmessage.activities.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.contacts.TContactsBaseTabFragment;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.InputValidator;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.contacts.ContactsDataModel;

import java.util.HashSet;
import java.util.List;

/**
 * RecipientAdapter
 *
 * Base adapter that handles multi-select selection state and recipient validation.
 */
public abstract class RecipientAdapter extends BaseAdapter {
	private static String emptyString = "";
	public final TContactsBaseTabFragment tabFragment;
	public final Activity activity;
	public LayoutInflater layoutInflater;
	public List items;
	public boolean selectAllMode = false;
	public boolean multiSelect = false;
	/**
	 * Selected contacts whose address is not a mobile number; in selectAllMode these do not count
	 * as selected.
	 */
	public final HashSet invalidSelected = new HashSet();
	public final HashSet validSelected = new HashSet();
	public final List existingRecipients;
	public final int maxRecipients;
	public final boolean validateAddress;

	public RecipientAdapter(TContactsBaseTabFragment fragment,
							Activity activity,
							List items,
							List existingRecipients,
							boolean multiSelect,
							int maxRecipients,
							boolean validateAddress) {
		this.tabFragment = fragment;
		this.activity = activity;
		this.layoutInflater = LayoutInflaterProvider.getLayoutInflater(this.activity);
		this.items = items;
		this.existingRecipients = existingRecipients;
		this.multiSelect = multiSelect;
		this.maxRecipients = maxRecipients;
		this.validateAddress = validateAddress;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change when the items are replaced.
		return position;
	}

	public void setItems(List items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public final int getSelectedCount() {
		return validSelected.size() + invalidSelected.size();
	}

	public final boolean isAtLimit() {
		// Counts both sets plus the existing recipients: with a limit of 20 and 5 existing, the
		// limit is reached after 15 selections.
		return getSelectedCount() + existingRecipients.size() >= maxRecipients;
	}

	public final boolean isSelected(ContactsDataModel model) {
		if (model == null) return false;
		if (selectAllMode) return validSelected.contains(model);
		if (validSelected.contains(model)) return true;
		return invalidSelected.contains(model);
	}

	public final void toggleSelection(CheckBox checkBox, ContactsDataModel model) {
		// The checkbox has already flipped; when it is checked, a rejected add sets it back to
		// unchecked.
		if (checkBox.isChecked()) {
			checkBox.setChecked(addRecipient(model));
		} else {
			// The invalid set is tried only when the contact was not in the valid set.
			if (!validSelected.remove(model)) {
				invalidSelected.remove(model);
			}
			if (tabFragment != null) {
				tabFragment.updateSelectedCount(getSelectedCount());
			}
		}
		this.notifyDataSetChanged();
	}

	public boolean addRecipient(ContactsDataModel model) {
		String address = model.getAddress();
		// Address checks apply only when validateAddress is set; duplicates are looked for in the
		// existing recipients and the invalid set, and the limit is checked last.
		if (!validateAddress || (InputValidator.isWithinLength(address) && InputValidator.isValidInput(address))) {
			if (existingRecipients.contains(model) || invalidSelected.contains(model)) {
				AppToast.showToast(R.string.new_message_duplicate_recipient, Toast.LENGTH_SHORT);
			} else {
				if (isAtLimit()) {
					AppToast.showToast(TApplication.getInstance().getString(R.string.new_message_over_recipient), Toast.LENGTH_SHORT);
				} else {
					addToSelection(model);
					if (tabFragment != null) {
						tabFragment.updateSelectedCount(getSelectedCount());
					}
					this.notifyDataSetChanged();
					// Only a successful add returns true; each rejection shows a toast and returns
					// false.
					return true;
				}
			}
		} else {
			AppToast.showToast(R.string.new_message_warning_address, Toast.LENGTH_SHORT);
		}
		return false;
	}

	public final void addToSelection(ContactsDataModel model) {
		// A null model is ignored.
		if (model != null) {
			if (PhoneNumberFormatter.isMobileNumber(model.getAddress())) {
				validSelected.add(model);
			} else {
				invalidSelected.add(model);
			}
		}
	}
}
