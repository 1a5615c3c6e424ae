/*
 * Keeps in-memory lookups from phone numbers and email addresses to contact names and ids. The
 * constructor starts a reload through ContactsLoadTask2 and a thread that runs loadNameCaches.
 * That method fills nameByNumber and contactIdsByNumber from the contacts provider, then starts
 * ContactsWarmUpTask and reads address_info names through loadAddressNames. resolveMessageContact
 * checks these name caches first and falls back to the contact maps guarded by mapLock. cacheLock
 * guards the name caches and address names; once markDisabled sets disabled, name lookups skip
 * them and the clearing paths release them.
 */
package com.skt.prod.tmessage.contacts;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.mms.contact.ContactEntry;
import com.skt.prod.oma.mms.contact.ContactLookup;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 앱고유 Contact Manger
 */
public final class ContactsCache {
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler mainHandler;
    public ArrayList contacts;
    public ArrayList contactList;
    public HashMap contactsById;
    public HashMap contactGroups;
    /**
     * Until markLoaded sets this, getContactList and getContactsInGroup return fresh empty lists
     * instead of the loaded data.
     */
    public boolean loaded;
    /**
     * Guards the reads of contactsByName and contactsByNumber in the find and peek methods.
     */
    final Object mapLock;
    /**
     * Starts false and is set by markDisabled; while true, the name-cache lookups are skipped and
     * clearNameCaches, loadNameCaches and loadAddressNames release those caches.
     */
    boolean disabled;
    /**
     * While non-null, reload and ContactsInitTask only call cancelAfterLoad on it instead of
     * starting a second loader.
     */
    ContactsLoadTask2 loader;
    ContactSearchTask syncTask;
    public final ContactSearchRunnable observer;
    private final BroadcastReceiver changeReceiver;
    HashMap contactsByNumber;
    /**
     * Maps a phone number with dashes and spaces removed, or an email address as stored, to a
     * display name. The first row seen for a key wins, and resolveMessageContact adds entries for
     * other spellings it matched.
     */
    HashMap nameByNumber;
    HashMap contactsByName;
    public ContactsBaseStore baseStore;
    /**
     * Same keys as nameByNumber but holds the contact id as a Long; it starts as an empty map, and
     * loadNameCaches still runs because nameByNumber starts null.
     */
    HashMap contactIdsByNumber;
    /**
     * Address-to-name pairs from the address_info table; stays null until loadAddressNames finds
     * at least one usable row.
     */
    private HashMap addressNames;
    final Object cacheLock;
    /**
     * Its entries are flagged stale by releaseMmsCache before each new loader starts.
     */
    private ContactLookup mmsAddressCache;

    ContactsCache()
    {
        super();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.loaded = false;
        this.mapLock = new Object();
        this.disabled = false;
        this.loader = null;
        this.syncTask = null;
        this.observer = new ContactSearchRunnable(this);
        this.changeReceiver = new ContactChangeReceiver(this);
        this.contactIdsByNumber = new HashMap();
        this.cacheLock = new Object();
        this.mmsAddressCache = new ContactLookup();
        contactList = new ArrayList();
        baseStore = new ContactsBaseStore();
        // When the constructor runs off the main thread before Jelly Bean, reload posts its work
        // to the application handler instead of running it here.
        reload();
        (new Thread(new ContactsLoadTask(this))).start();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("OBSERVER_CONTACT_CHANE");
        // The receiver gets only local broadcasts sent through LocalBroadcastManager with exactly
        // this action string.
        LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(changeReceiver, iFilter);
    }

    /**
     * The whole provider read happens under cacheLock. It queries only when one of the two maps is
     * missing, so a call with both present goes straight to the trailing steps.
     */
    static void loadNameCaches(ContactsCache cache) {
        synchronized (cache.cacheLock) {
            // When disabled, both maps are emptied and set to null, which releases them; lookups
            // then treat the caches as absent.
            if (cache.disabled) {
                if (cache.nameByNumber != null) {
                    cache.nameByNumber.clear();
                    cache.nameByNumber = null;
                }

                if (cache.contactIdsByNumber != null) {
                    cache.contactIdsByNumber.clear();
                    cache.contactIdsByNumber = null;
                }
            } else if (cache.nameByNumber == null || cache.contactIdsByNumber == null) {
                String[] projection = new String[]{"contact_id", "display_name", "mimetype", "data1"};
                // Restricting the query to phone and email rows means every key in the maps is
                // either a phone number or an email address.
                String[] mimeTypes = new String[]{"vnd.android.cursor.item/phone_v2", "vnd.android.cursor.item/email_v2"};
                Cursor cursor = null;

                try {
                    // Hangul consonants and syllables first, then Latin letters, then vowels and everything else
                    cursor = MmsQueryHelper.query(ContactsContract.Data.CONTENT_URI, projection, "mimetype=? or mimetype=?", mimeTypes, " (CASE WHEN substr(display_name,1,1) BETWEEN 'ㅏ' AND 'ㅣ' THEN 3 WHEN substr(display_name,1,1) BETWEEN 'ㄱ' AND 'ㅎ' THEN 1 WHEN substr(display_name,1,1) BETWEEN '가' AND '힣' THEN 1 WHEN substr(display_name,1,1) BETWEEN 'A' AND 'Z' THEN 2 WHEN substr(display_name,1,1) BETWEEN 'a' AND 'z' THEN 2 ELSE 3 END), display_name COLLATE LOCALIZED ASC");
                    if (cursor != null) {
                        int idxContactId = cursor.getColumnIndex("contact_id");
                        int idxDisplayName = cursor.getColumnIndex("display_name");
                        int idxMimeType = cursor.getColumnIndex("mimetype");
                        int idxData1 = cursor.getColumnIndex("data1");

                        while (cursor.moveToNext()) {
                            long contactId;
                            String displayName;
                            String mimetype;
                            String data1;
                            try {
                                contactId = cursor.getLong(idxContactId);
                                displayName = cursor.getString(idxDisplayName);
                                mimetype = cursor.getString(idxMimeType);
                                data1 = cursor.getString(idxData1);
                            } catch (Exception ignore) {
                                continue;
                            }

                            // Rows with a negative id or an empty name, mime type or value add
                            // nothing.
                            if (contactId >= 0L && displayName != null && displayName.length() > 0
                                    && mimetype != null && mimetype.length() > 0
                                    && data1 != null && data1.length() > 0) {
                                if ("vnd.android.cursor.item/phone_v2".equals(mimetype)) {
                                    // Only phone values are normalized, so "010-1234 5678" is
                                    // stored as "01012345678"; email values keep their case.
                                    data1 = data1.replaceAll("-", "").replaceAll(" ", "");
                                }

                                if (cache.nameByNumber == null) {
                                    cache.nameByNumber = new HashMap();
                                }

                                if (cache.contactIdsByNumber == null) {
                                    cache.contactIdsByNumber = new HashMap();
                                }

                                // Because of the query's ordering, the first row for a number
                                // decides its name, and a later contact sharing that number is
                                // ignored.
                                if (!cache.nameByNumber.containsKey(data1)) {
                                    cache.nameByNumber.put(data1, displayName);
                                }

                                if (!cache.contactIdsByNumber.containsKey(data1)) {
                                    cache.contactIdsByNumber.put(data1, contactId);
                                }
                            }
                        }
                    }
                } catch (Exception ignore) {
                    // the name caches stay as far as they were filled
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }

        // Both steps run even when disabled; in that case loadAddressNames releases the address
        // names instead of reading them.
        new Thread(new ContactsWarmUpTask(cache)).start();
        cache.loadAddressNames();
    }

    static boolean markLoaded(ContactsCache cache) {
        cache.loaded = true;
        return true;
    }

    /**
     * The caches are not released here but by the next call that checks disabled; always returns
     * true.
     */
    static boolean markDisabled(ContactsCache cache) {
        cache.disabled = true;
        return true;
    }

    public static ContactsCache getInstance() {
        return ContactsManagerHolder.instance;
    }

    /**
     * Runs the loader steps inline on Jelly Bean or later, or on the main thread; otherwise
     * ContactsInitTask repeats them on the application handler's thread. An existing loader is
     * only told cancelAfterLoad; otherwise MMS entries are flagged stale before a new
     * ContactsLoadTask2 starts.
     */
    public final void reload() {
        if(AppUtils.isJellyBeanOrLater() || Looper.myLooper() == Looper.getMainLooper()) {
            if(loader != null) {
                loader.cancelAfterLoad();
            } else {
                releaseMmsCache();
                loader = new ContactsLoadTask2(this);
                loader.executeSerialOrParallel(false, null);
            }
        } else {
            TApplication.getInstance().getHandler().post(new ContactsInitTask(this));
        }
    }

    /**
     * After loading, callers get the live contactList itself, not a copy.
     */
    public final ArrayList getContactList() {
        return loaded ? contactList : new ArrayList<>();
    }

    /**
     * Returns an empty list when not loaded or when groupModel is null. A group with no members
     * collects every contact that belongs to no group. Otherwise a contact is added once if its
     * groupIdList holds any member id: members [3, 7] and groupIdList [7, 9] add it once, through
     * the break.
     */
    public final List getContactsInGroup(ContactGroupModel groupModel) {
        List retList = new ArrayList<>();
        if(loaded && groupModel != null) {
            if(TextValidator.isEmpty(groupModel.members)) {
                for (ContactsDetailModel detailModel : (ArrayList<ContactsDetailModel>) contacts) {
                    if (detailModel.groupIdList.isEmpty()) {
                        retList.add(detailModel);
                    }
                }
            } else {
                for (ContactsDetailModel detailModel : (ArrayList<ContactsDetailModel>) contacts) {
                    if (!detailModel.groupIdList.isEmpty()) {
                        for (long gid : (ArrayList<Long>) groupModel.members) {
                            if (detailModel.groupIdList.contains(gid)) {
                                retList.add(detailModel);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return retList;
    }

    /**
     * findContact never returns null, so the result is the id of the cached contact or of a model
     * built from the bare address.
     */
    public final long getContactId(String address) {
        ContactsDataModel matchingContact = findContact(address);
        return matchingContact == null ? 0L : matchingContact.getContactId();
    }

    /**
     * Email addresses are lowercased before lookup, so they match only keys stored in lowercase.
     * On a miss a new ContactsDataModel for the address is returned, so the result is never null.
     */
    public final ContactsDataModel findContact(String address) {
        if(MmsUris.isEmailAddress(address)) {
            address = address.toLowerCase();
        }

        ContactsDataModel model = null;
        synchronized (mapLock) {
            if(disabled && contactsByName != null) {
                model = (ContactsDataModel)contactsByName.get(address);
            }
        }

        if(model == null) {
            model = new ContactsDataModel(address);
        }

        return model;
    }

    /**
     * Same lookup as findContact, but returns null on a miss instead of building a model.
     */
    public final ContactsDataModel peekContact(String address) {
        if(MmsUris.isEmailAddress(address)) {
            address = address.toLowerCase();
        }

        ContactsDataModel model = null;
        synchronized (mapLock) {
            if (disabled && contactsByName != null) {
                model = (ContactsDataModel)contactsByName.get(address);
            }
        }

        return model;
    }

    /**
     * Tries the raw number in contactsByNumber first, then the formatted number through
     * findContact, so the result is never null.
     */
    public final ContactsDataModel findContactByNumber(String number) {
        ContactsDataModel model = null;
        synchronized (mapLock) {
            if(disabled && contactsByNumber != null) {
                model = (ContactsDataModel)contactsByNumber.get(number);
            }
        }

        if(model == null) {
            String formattedNumber = PhoneNumberFormatter.formatPhoneNumber(number);
            model = findContact(formattedNumber);
        }

        return model;
    }

    /**
     * A blank number returns null without touching the map; no formatting is tried, so only the
     * exact key matches.
     */
    public final ContactsDataModel findContactExact(String number) {
        ContactsDataModel model = null;
        if(!TextValidator.isBlank(number)) {
            synchronized (mapLock) {
                if(disabled && contactsByNumber != null) {
                    model = (ContactsDataModel)contactsByNumber.get(number);
                }
            }
        }

        return model;
    }

    public final MessageContactsDataModel getMessageContact(String number) {
        ContactsDataModel model = findContactByNumber(number);

        if(model == null) {
            return new MessageContactsDataModel(number);
        } else {
            return new MessageContactsDataModel(model);
        }
    }

    /**
     * Acts only when disabled, emptying and nulling both maps so later lookups under cacheLock see
     * no cache.
     */
    private void clearNameCaches() {
        synchronized (cacheLock) {
            if(disabled) {
                if(nameByNumber != null) {
                    nameByNumber.clear();
                    nameByNumber = null;
                }

                if(contactIdsByNumber != null) {
                    contactIdsByNumber.clear();
                    contactIdsByNumber = null;
                }
            }
        }
    }

    /**
     * When disabled, it releases the map. When the map already exists, it returns without
     * querying, so the table is read once. Only rows with category_id below 10000 are read, and
     * the first row for each address wins.
     */
    final void loadAddressNames() {
        synchronized (cacheLock) {
            if(disabled) {
                if(addressNames != null) {
                    addressNames.clear();
                    addressNames = null;
                }
                return;
            }

            if(addressNames != null) {
                return;
            }

            String[] columns = new String[] {"address", "name"};
            Cursor c = null;

            try {
                final TMessageDatabaseHelper dbHelper = TMessageDatabaseHelper.getInstance();
                final SQLiteDatabase db = dbHelper.openDatabase(false);
                if (db != null) {
                    c = db.query("address_info", columns, "category_id < ? ", new String[]{Integer.toString(10000)}, null, null, null);
                    if (c == null) {
                        return;
                    }

                    int addressIdx = c.getColumnIndex("address");
                    int nameIdx = c.getColumnIndex("name");

                    while(c.moveToNext()) {
                        String address;
                        String name;
                        try {
                            address = c.getString(addressIdx);
                            name = c.getString(nameIdx);
                        } catch (Exception ignore) {
                            continue;
                        }

                        // Rows with an empty address or name are skipped, so addressNames stays
                        // null when no row is usable and a later call queries again.
                        if (null == name || name.length() <= 0 || null == address || address.length() <= 0) continue;

                        if (null == addressNames) {
                            addressNames = new HashMap();
                        } else if (addressNames.containsKey(address)) {
                            continue;
                        }
                        addressNames.put(address, name);
                    }
                }

            } catch (Exception ignore) {
                // the address names stay as far as they were read
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
    }

    /**
     * Resolves a name in three stages: nameByNumber, then addressNames, then the contact maps via
     * findContactExact and peekContact. When disabled or the address is blank, the first two
     * stages are skipped, and clearNameCaches releases the name maps if disabled.
     */
    public final MessageContactsDataModel resolveMessageContact(String address) {
        if(disabled || TextValidator.isBlank(address)) {
            clearNameCaches();
        } else {
            String name = null;

            synchronized (cacheLock) {
                if(nameByNumber != null) {
                    // An exact key hit is used directly; the scans below are linear in map size
                    // and run while holding cacheLock.
                    name = (String) nameByNumber.get(address);
                    if (name == null) {
                        Set addresses = nameByNumber.keySet();
                        String address1 = PhoneNumberFormatter.formatPhoneNumber(address);

                        for (Object o : addresses) {
                            String key = (String) o;
                            // Matches when both strings format the same, then stores the name
                            // under the caller's spelling so the next lookup of it hits directly.
                            if (address1.equals(PhoneNumberFormatter.formatPhoneNumber(key))) {
                                name = (String) nameByNumber.get(key);
                                nameByNumber.put(address, name);
                                // Leaving the loop right after the put stops the key-set iterator
                                // from moving over a map it no longer matches, which would throw
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                    }
                }

                if (TextValidator.isEmpty(name) && addressNames != null) {
                    name = (String) addressNames.get(address);
                    if (name == null) {
                        Set addresses = addressNames.keySet();

                        for (Object o : addresses) {
                            String key = (String) o;
                            // A key matches when one string contains the other and both are equal
                            // after stripAreaCode. The name is then cached under the caller's
                            // address, and the break serves the same purpose as above.
                            if ((key.contains(address) || address.contains(key)) && PhoneNumberFormatter.stripAreaCode(address).equals(PhoneNumberFormatter.stripAreaCode(key))) {
                                name = (String) addressNames.get(key);
                                addressNames.put(address, name);
                                break;
                            }
                        }
                    }
                }
            }

            if (!TextValidator.isEmpty(name)) {
                return new MessageContactsDataModel(address, name);
            }
        }

        // Falls back to an exact lookup on the raw address, then a peek with the formatted number
        // whose display name is paired with the caller's address. With no match, the model holds
        // only the address.
        ContactsDataModel model = findContactExact(address);
        if(model == null) {
            model = peekContact(PhoneNumberFormatter.formatPhoneNumber(address));
            return model == null ? new MessageContactsDataModel(address) : new MessageContactsDataModel(address, model.getDisplayName());
        } else {
            return new MessageContactsDataModel(model);
        }
    }

    /**
     * Checks the exact key only, with no formatting or containment match; returns false when
     * disabled or before the address names are read.
     */
    public final boolean hasAddressName(String address) {
        if (disabled) {
            return false;
        }
        synchronized (cacheLock) {
            if (addressNames == null) {
                return false;
            } else {
                return !TextValidator.isEmpty((String)addressNames.get(address));
            }
        }
    }

    /**
     * Returns -1 when disabled, before the caches load, or when the number is not an exact key.
     * Phone keys have dashes and spaces removed, so the number must be given in that form. When
     * disabled, it also releases the name maps.
     */
    public final long getContactIdByNumber(String number) {
        long contactId = -1;
        if(!disabled) {
            synchronized (cacheLock) {
                if(contactIdsByNumber != null && contactIdsByNumber.containsKey(number)) {
                    contactId = ((Long)contactIdsByNumber.get(number));
                }
            }
        } else {
            clearNameCaches();
        }

        return contactId;
    }

    /**
     * Puts the caller's string on the model, which can differ from the formatted number the
     * contact was matched by.
     */
    public final MessageContactsDataModel createMessageContact(String address) {
        MessageContactsDataModel model =  getMessageContact(address);
        model.setAddress(address);
        return model;
    }

    public final ContactEntry getMmsAddress(String address, boolean isImportant) {
        return mmsAddressCache.lookup(address, isImportant);
    }

    /**
     * The lookup is locked first and then each entry. Every entry in every list of entriesByKey is
     * flagged stale and kept, not removed.
     */
    final void releaseMmsCache() {
        synchronized (mmsAddressCache) {
            ArrayList list;
            Iterator iter = mmsAddressCache.entriesByKey.values().iterator();

            Iterator iterator;
            ContactEntry contact;
            while (iter.hasNext()) {
                list = (ArrayList) iter.next();
                iterator = list.iterator();

                while (iterator.hasNext()) {
                    contact = (ContactEntry) iterator.next();
                    synchronized (contact) {
                        ContactEntry.setStale(contact, true);
                    }
                }
            }
        }
    }
}
