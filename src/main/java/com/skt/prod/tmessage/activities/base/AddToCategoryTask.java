/*
 * Adds the contacts selected in the activity's adapter to a category chosen by list position,
 * working off the UI thread with a progress indicator shown before and the list refreshed after.
 * doInBackground resolves the target category from items, drops contacts the category already
 * holds, caps the total at 1000, then either opens new-category creation or adds to the existing
 * category and reports the outcome. The counts list gives the current member count for the same
 * position.
 */
package com.skt.prod.tmessage.activities.base;

import android.widget.Toast;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.category.TCategorySettingsActivity;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;
import com.skt.prod.tmessage.model.CategoryItem;

import java.util.ArrayList;

final class AddToCategoryTask extends ConfigurableTask<Void, String, Void> {
    final TCoreConversationsActivity activity;
    /**
     * Member count per list position; read with the raw position, unlike items, which may be
     * shifted by one.
     */
    ArrayList counts;
    int position;
    ArrayList items;

    AddToCategoryTask(final TCoreConversationsActivity activity, final int position, final ArrayList items, final ArrayList counts) {
        this.activity = activity;
        this.position = position;
        this.items = items;
        this.counts = counts;
    }

    @Override
    protected final Void doInBackground(final Void[] array) {
        if (this.activity.adapter != null) {
            final ArrayList<ContactsDataModel> list = this.activity.adapter.getContactKeys();
            // Starts as the adapter's duplicate count and is replaced by the number of selected
            // contacts already in the category when that category has addresses.
            int size = this.activity.adapter.duplicateContacts.size();
            final int yorumCount = this.activity.adapter.yorumContacts.size();
            // Contacts already in the chosen category, used to size the 1000 cap.
            final int intValue = (Integer) this.counts.get(this.position);
            boolean limitExceeded = false;
            if (!TextValidator.isEmpty(list)) {
                CategoryItem categoryItem;
                // With fewer than 10 categories, position 0 is the new-category row, so position n
                // maps to items[n-1]; with 10 or more that row is absent and positions map
                // directly. E.g. 3 items and position 2 give items[1].
                if (this.items.size() < 10) {
                    if (this.position == 0) {
                        categoryItem = null;
                    }
                    else {
                        categoryItem = (CategoryItem) this.items.get(this.position - 1);
                    }
                }
                else {
                    categoryItem = (CategoryItem) this.items.get(this.position);
                }
                ArrayList<String> categoryAddresses = null;
                if (categoryItem != null) {
                    categoryAddresses = AddressInfoDao.getAddressesByCategory(categoryItem.categoryId);
                }
                // subList is the same list object, so the removals below also shrink it.
                ArrayList<ContactsDataModel> subList = list;
                if (!TextValidator.isEmpty(categoryAddresses)) {
                    // Count and drop contacts already in the category
                    size = 0;
                    for (final String s : categoryAddresses) {
                        // Each stored address is formatted before the contact cache lookup so it
                        // matches the cached contacts.
                        final ContactsDataModel contact = ContactsCache.getInstance().findContact(PhoneNumberFormatter.formatPhoneNumber(s));
                        if (list.contains(contact)) {
                            ++size;
                            list.remove(contact);
                        }
                    }
                }
                // E.g. intValue 990 and 20 contacts gives 1010, so only the first 10 contacts are
                // kept and limitExceeded is set.
                if (subList.size() + intValue > 1000) {
                    final ArrayList<ContactsDataModel> keptContacts = new ArrayList<ContactsDataModel>();
                    for (int i = 0; i < 1000 - intValue; ++i) {
                        keptContacts.add(list.get(i));
                    }
                    subList = keptContacts;
                    limitExceeded = true;
                }
                // New-category row: open category creation with the kept contacts instead of
                // adding them to an existing category.
                if (this.items.size() < 10 && this.position == 0) {
                    TCategorySettingsActivity.startNewCategory(this.activity, "", subList);
                }
                else if (TCoreConversationsActivity.addContactsToCategory(this.activity, categoryItem, subList) > 0) {
                    AppToast.showToast(String.format(this.activity.getString(R.string.toast_msg_added_to_category_address), (categoryItem != null) ? categoryItem.getName() : ""), Toast.LENGTH_SHORT);
                    return null;
                }
                // Reached for a new category or when nothing was added; reports the
                // already-present count, the adapter's yorum count and whether the cap cut the
                // list.
                TCoreConversationsActivity.showAddContactToCategoryResult(this.activity, size, yorumCount, limitExceeded);
            }
            else {
                // With no contacts selected, the new-category row still opens an empty creation
                // screen.
                if (this.items.size() < 10 && this.position == 0) {
                    TCategorySettingsActivity.startNewCategory(this.activity, "", new ArrayList());
                }
                TCoreConversationsActivity.showAddContactToCategoryResult(this.activity, size, yorumCount, false);
            }
        }
        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.showProgress("", false);
    }

    @Override
    protected final void onPostExecute(final Void result) {
        super.onPostExecute(result);
        // Leaves edit mode and reloads the list before hiding the progress shown in onPreExecute.
        this.activity.exitEditMode();
        this.activity.onRefresh();
        this.activity.dismissProgress();
    }
}
