/*
 * Searches a contact list for a keyword in the background and broadcasts the result.
 * searchContacts splits the input into ContactsDataModel and ContactsDetailModel entries, keeps
 * data entries whose name, Hangul initials or address match, may add matching numbers from the
 * conversation cache, then adds every email and phone entry of detail models whose name matches.
 * Data entries are de-duplicated by address and contact id, the matched detail models are
 * appended, and the list is sorted with the cache's baseStore comparator. onPostExecute clears the
 * cache's syncTask and sends the keyword and list in a local broadcast.
 */
package com.skt.prod.tmessage.contacts;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.HangulSearch;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.model.CanonicalAddressDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class ContactSearchTask extends ConfigurableTask {

    /**
     * Not final because searchContacts replaces it with its lower-cased form, which is also the
     * keyword onPostExecute broadcasts.
     */
    private String keyword;
    final ContactsCache manager;
    private final boolean mobileOnly;
    /**
     * Mixed list of ContactsDataModel and ContactsDetailModel entries; elements of other types are
     * dropped by the split loop.
     */
    private final List contacts;

    public ContactSearchTask(ContactsCache contactsCache, List list, String s, boolean flag) {
        super();
        keyword = null;

        manager = contactsCache;
        contacts = list;
        keyword = s;
        mobileOnly = flag;
    }

    @Override
    protected final Object doInBackground(Object[] param) {
        return searchContacts();
    }

    // 목록 검색
    private ArrayList searchContacts() {

        ArrayList contactsList = new ArrayList();
        // These early returns yield an empty list; the later cancellation checks return whatever
        // has been put into contactsList so far.
        if (TextValidator.isEmpty(keyword)) {
            return contactsList;
        }
        if (null == contacts) {
            return contactsList;
        }
        if (isCancelled()) {
            return contactsList;
        }

        // Lower-casing pairs with the lower-cased names in both filter methods; addresses are not
        // lower-cased, so they match only as stored.
        keyword = keyword.toLowerCase(Locale.getDefault());

        int contactsmodelsize = contacts.size();
        ArrayList framedetailmodelist = new ArrayList();
        ArrayList framedatamodellist = new ArrayList();

        // Splitting first lets each model type get its own matching rule below.
        for (int i = 0; i < contactsmodelsize; i++) {
            ContactsBaseModel contactsbasemodel = (ContactsBaseModel) contacts.get(i);
            if (contactsbasemodel instanceof ContactsDataModel) {
                framedatamodellist.add((ContactsDataModel) contactsbasemodel);
            } else if (contactsbasemodel instanceof ContactsDetailModel) {
                framedetailmodelist.add((ContactsDetailModel) contactsbasemodel);
            }
        }

        ArrayList contacts1 = new ArrayList();
        if (isCancelled()) {
            return contactsList;
        }

        // DataModel 처리
        contacts1.addAll(
                filterDataModels(keyword, framedatamodellist));

        // 연락처 목록에 없는 새로운 번호도 검색어 합성 처리
        if (mobileOnly) {
            // Only when mobileOnly is set are conversation addresses searched too, so numbers that
            // are not saved contacts can be found; each match is turned into an entry by
            // ContactsCache.createMessageContact.
            ConversationCache conversationcache = ConversationCache.getInstance();
            List list1 = new ArrayList(
                    conversationcache.conversationsById.values());

            if (!TextValidator.isEmpty(list1)) {
                // Same preference as in filterDataModels: when true, only mobile numbers from
                // conversations are kept.
                boolean showMobileOnly = AppPreferences.getInstance().getBoolean(
                        "preference_key_select_contact_show_mobile_only", false);

                Iterator iterator = list1.iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    CanonicalAddressDataModel adata = (CanonicalAddressDataModel) iterator.next();
                    String address = adata.getDisplayAddress();
                    // Information, presidential and emergency numbers and unknown senders are
                    // never added, and the address must contain the keyword as a plain substring.
                    if (
                            !DeviceProfile.getInstance().isInformation(address) &&
                                    !DeviceProfile.getInstance().isPresidential(address) &&
                                    !DeviceProfile.getInstance().isEmergency(address) &&
                                    address.contains(keyword) &&
                                    (!showMobileOnly || PhoneNumberFormatter.isMobileNumber(adata.getDisplayAddress())) &&
                                    !PhoneNumberFormatter.isUnknownSender(adata.getDisplayAddress())) {
                        contacts1.add(ContactsCache.getInstance().createMessageContact(adata.getDisplayAddress()));
                    }
                } while (true);
            }
        }

        if (isCancelled()) {
            return contactsList;
        }

        // DetailModel 처리
        List matchList = filterDetailModels(keyword, framedetailmodelist);

        // A detail model matches by name only, and a hit adds all its email and phone entries, so
        // a name match brings every address of that contact.
        Iterator iterator1 = matchList.iterator();

        do {
            if (!iterator1.hasNext())
                break;
            Object obj2 = iterator1.next();
            ContactsDetailModel contactsdetailmodel = (ContactsDetailModel) obj2;
            // Emails are added before phones, which decides which object survives when the
            // de-duplication below finds the same key twice.
            if (!TextValidator.isEmpty(contactsdetailmodel.emailDataList)) {

                Iterator iterator2 = contactsdetailmodel.emailDataList.iterator();
                do {
                    if (!iterator2.hasNext())
                        break;
                    Object obj1 = iterator2.next();
                    ContactsDataModel contactsdatamodel = (ContactsDataModel) obj1;
                    contacts1.add(contactsdatamodel);
                } while (true);
            }
            if (!TextValidator.isEmpty(contactsdetailmodel.phoneDataList)) {

                Iterator iterator3 = contactsdetailmodel.phoneDataList.iterator();
                do {
                    if (!iterator3.hasNext())
                        break;
                    Object obj = iterator3.next();
                    ContactsDataModel contactsdatamodel1 = (ContactsDataModel) obj;
                    contacts1.add(contactsdatamodel1);
                } while (true);
            }
        } while (true);
        if (isCancelled()) {
            return contactsList;
        }

        // 결과
        HashSet hashset = new HashSet();

        ContactsDataModel contactsdatamodel2;

        // Keeps the first entry per getId value, so an address found both directly and through its
        // contact's detail model appears once.
        for (Iterator d = contacts1.iterator(); d.hasNext(); ) {

            contactsdatamodel2 = (ContactsDataModel) d.next();
            long id = getId(contactsdatamodel2);
            if (!hashset.contains(id)) {
                hashset.add(id);
                contactsList.add(contactsdatamodel2);
            }
        }

        // detailmodel
        contactsList.addAll(matchList);
        // A cancel at this point returns the combined list unsorted.
        if (isCancelled()) {
            return contactsList;
        }

        // 정렬
        try {
            // If sorting throws, the list is returned in its unsorted order.
            Collections.sort(contactsList, ContactsCache.getInstance().baseStore);
        } catch (Exception e) {
            return contactsList;
        }
        return contactsList;
    }

    // model 처리
    private static List filterDataModels(String keyword, List models) {

        ArrayList searchList = new ArrayList();
        if (TextValidator.isBlank(keyword)) {
            return searchList;
        }
        if (TextValidator.isEmpty(models)) {
            return searchList;
        }
        // Read on each call; when true, entries whose address is not a mobile number are skipped
        // before any name test.
        boolean showModilOwner = AppPreferences.getInstance().getBoolean(
                "preference_key_select_contact_show_mobile_only", false);

        ContactsDataModel contactsDataModel;
        for (Iterator it = models.iterator(); it.hasNext(); ) {
            contactsDataModel = (ContactsDataModel) it.next();
            if (showModilOwner &&
                    !PhoneNumberFormatter.isMobileNumber(contactsDataModel.getAddress())) {
                continue;
            }
            String s2 = contactsDataModel.getName();

            // Entries without a name are skipped entirely, so their address is never tested
            // either.
            if (TextValidator.isEmpty(s2)) {
                continue;
            }
            // Tests run in order: substring of the lower-cased name, then
            // HangulSearch.containsInitials, then substring of the raw address; the first hit adds
            // the entry once.
            String s8 = s2.toLowerCase(Locale.getDefault());

            // 이름 검색: 검색 포함여부
            if (s8.contains(keyword)) {
                searchList.add(contactsDataModel);
            } else {
                // 초성검색 기능
                if (HangulSearch.containsInitials(s8, keyword)) {
                    searchList.add(contactsDataModel);
                } else if (contactsDataModel.getAddress().contains(keyword)) {
                    searchList.add(contactsDataModel);
                }
            }
        }
        return searchList;
    }

    // detailmodel 처리
    private static List filterDetailModels(String keyword,
                                             List detailModels) {

        ArrayList contactsList = new ArrayList();
        if (TextValidator.isBlank(keyword)) {
            return contactsList;
        }
        if (TextValidator.isEmpty(detailModels)) {
            return contactsList;
        }

        ContactsDetailModel contactsDetailModel;
        for (Iterator iterator = detailModels.iterator(); iterator.hasNext(); ) {

            contactsDetailModel = (ContactsDetailModel) iterator.next();

            // Unlike filterDataModels there is no address test; a detail model matches only by
            // name or initials.
            String s2 = contactsDetailModel.getName();
            if (TextValidator.isEmpty(s2)) {
                continue;
            }

            String s5 = s2.toLowerCase(Locale.getDefault());

            if (s5.toLowerCase().contains(keyword)) {
                contactsList.add(contactsDetailModel);
            } else {
                // 초성검색 기능
                if (HangulSearch.containsInitials(s5, keyword)) {
                    contactsList.add(contactsDetailModel);
                }
            }
        }
        return contactsList;
    }

    // 검색목록 콜백
    @Override
    protected final void onPostExecute(Object obj) {
        ArrayList contactsList = (ArrayList) obj;
        super.onPostExecute(contactsList);

        // Clearing syncTask means the next ContactSearchRunnable.run finds no task to cancel.
        manager.syncTask = null;

        // Receivers get the lower-cased keyword under "Keyword" and the result list under
        // "Contacts".
        Intent intent = new Intent("OBSERVER_CONTACT_SEARCH_COMPLETE");
        intent.putExtra("Keyword", keyword);
        intent.putParcelableArrayListExtra("Contacts", contactsList);
        LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * De-duplication key: 17 + addressHash * 31 + 31 * contactId, using 1 as the hash for a null
     * address and 0 for a null model. For address hash 100 and contact id 5 it gives 17 + 3100 +
     * 155 = 3272. The address term is multiplied in int arithmetic before it is added to the long.
     */
    private long getId(ContactsDataModel contactsdatamodel) {
        long l = 0;
        if (contactsdatamodel == null) {
            return l;
        } else {
            l = 17L
                    + (contactsdatamodel.getAddress() != null ? contactsdatamodel.getAddress().hashCode() : 1) * 31
                    + 31L * contactsdatamodel.getContactId();
        }
        return l;
    }

}
