/*
 * Rebuilds the contact list of a UserCategoryInfo for a custom category. It first indexes the
 * whole contacts cache by address. It then maps each address stored for the category to its cached
 * contact, or to a new entry whose name comes from ContactNameResolver. The whole run holds the
 * owner's lock, so getContacts blocks until the list is fully rebuilt. It runs through
 * executeSerialOrParallel, started by UserCategoryInfo.bindData.
 */
package com.skt.prod.tmessage.activities.conversations.categoryinfo;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.StopWatch;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;

import java.util.ArrayList;
import java.util.HashMap;

final class ContactsLoadTask extends ConfigurableTask {
    final UserCategoryInfo owner;

    ContactsLoadTask(UserCategoryInfo o) {
        owner = o;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // Holding owner.lock keeps getContacts from seeing owner.contacts while it is cleared and
        // half refilled.
        synchronized (owner.lock) {
            StopWatch watch = null;
            if (UserCategoryInfo.DEBUG) {
                watch = new StopWatch((byte) 0);
            }
            {
                // The first contact found for an address is kept and later ones are skipped. Two
                // cache entries with the same address therefore resolve to whichever comes first
                // in getContactList.
                HashMap contactsMap = new HashMap();

                ArrayList all = ContactsCache.getInstance().getContactList();
                if (UserCategoryInfo.DEBUG) {
                    new StringBuilder(" step1 stopwatch=").append(watch.lap());

                    LogFileManager.clearLogs();
                }

                // 전체 연락처 목록을 순환하며 주소별 map 구성
                for (Object o : all) {
                    ContactsDataModel item = (ContactsDataModel) o;
                    String address = item.getAddress();

                    if (!contactsMap.containsKey(address)) {
                        contactsMap.put(address, item);
                    }
                }
                if (UserCategoryInfo.DEBUG) {
                    new StringBuilder(" step2 stopwatch=").append(watch.lap());

                    LogFileManager.clearLogs();
                }

                // For categories that are not custom, owner.contacts is left untouched. It keeps
                // whatever list bindData last assigned.
                if (MessageCacheManager.isCustomCategory(owner.categoryId)) {
                    // Load all addresses associated with this category id
                    ArrayList addresses = AddressInfoDao.getAddressesByCategory(owner.categoryId);
                    if (UserCategoryInfo.DEBUG) {
                        new StringBuilder(" step3 stopwatch=").append(watch.lap());

                        LogFileManager.clearLogs();
                    }

                    // Clear the previous list
                    owner.contacts.clear();

                    // Add the known contact for each address, or a new entry with a resolved name
                    for (Object o : addresses) {
                        String address = (String) o;

                        // Null addresses from the database are skipped, so owner.contacts can be
                        // shorter than the address list.
                        if (address != null) {
                            ContactsDataModel contactsModel = (ContactsDataModel) contactsMap.get(address);

                            // A cached contact is reused as the same object. An address with no
                            // cached contact gets a new model named by ContactNameResolver, so
                            // every non-null address yields exactly one entry, in database order.
                            if (contactsModel != null) {
                                owner.contacts.add(contactsModel);
                            } else {
                                String name = ContactNameResolver.resolveSenderName(address);

                                owner.contacts.add(new ContactsDataModel(address, name));
                            }
                        }
                    }

                    if (UserCategoryInfo.DEBUG) {
                        new StringBuilder(" step4 stopwatch=").append(watch.lap());

                        LogFileManager.clearLogs();
                    }
                }
            }
        }
        // The result is delivered through owner.contacts, not through the return value.
        return null;
    }

}
