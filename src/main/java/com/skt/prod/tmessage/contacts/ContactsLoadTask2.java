/*
 * Loads device contacts into the cache in the background and publishes them when done.
 * loadContacts runs four provider queries in order: groups, phone and email rows, group
 * memberships and photos; the last two only annotate ContactsDetailModel objects created by the
 * row query, so that query must come first. It swaps two lookup maps into the cache under mapLock,
 * sorts the data entries and detail models with the cache's baseStore comparator, and returns them
 * in a ContactsIndex. onPostExecute installs the index, sends a CONTACT_UPDATE local broadcast,
 * and reloads if cancelAfterLoad was called during the load.
 */
package com.skt.prod.tmessage.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.application.TApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

final class ContactsLoadTask2 extends ConfigurableTask {

    /**
     * Set by cancelAfterLoad and checked only in onPostExecute, after this load's results are
     * already installed.
     */
    private boolean cancelPending;
    final ContactsCache manager;
    /**
     * Written by the background load and read by cancelAfterLoad, which may run on another thread;
     * volatile makes the write visible there.
     */
    private volatile boolean loading;

    ContactsLoadTask2(ContactsCache contactsCache) {
        manager = contactsCache;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return loadContacts();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ContactsIndex contactsindex = (ContactsIndex) obj;
        super.onPostExecute(contactsindex);

        // The cache stops pointing at this finished task before its fields are replaced.
        manager.loader = null;
        // primaryMap holds groups keyed by title, primaryList the sorted data entries,
        // secondaryMap each entry's position in that list, and secondaryList the sorted detail
        // models.
        manager.contactGroups = contactsindex.primaryMap;
        manager.contactList = contactsindex.primaryList;
        manager.contactsById = contactsindex.secondaryMap;
        manager.contacts = contactsindex.secondaryList;

        ContactsCache.markLoaded(manager);
        synchronized (manager.mapLock) {
            ContactsCache.markDisabled(manager);
        }

        Intent intent = new Intent("CONTACT_UPDATE");
        LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);

        // a change arrived while loading: load again
        if (cancelPending)
        {
            // The reload starts only after this result has been installed and broadcast, so
            // listeners first see this snapshot.
            manager.reload();
            return;
        }
    }

    /**
     * Has an effect only after loadContacts has set loading; a call before the background work
     * starts is ignored.
     */
    public final void cancelAfterLoad() {
        if (loading) {
            cancelPending = true;
        }
    }

    private ContactsIndex loadContacts() {

        loading = true;

        // Every structure starts empty, so a failed query leaves empty rather than null
        // collections; primaryGroupMap is then replaced by the map queryGroups returns.
        HashMap primaryGroupMap = new HashMap();
        LongSparseArray detailModelMap = new LongSparseArray();
        HashMap dataModelMap = new HashMap();
        HashMap contactMap = new HashMap();
        HashMap pinyinContact = new HashMap();
        // Each helper catches its own exceptions, so one failing query does not stop the others;
        // this catch only covers anything that escapes them.
        try {
            primaryGroupMap = queryGroups();

            queryDataRows(detailModelMap, dataModelMap, contactMap, pinyinContact);

            queryGroupMemberships(detailModelMap);
            queryPhotos(detailModelMap);
        } catch (Exception exception) {
            // nothing
        }
        // contactsByNumber receives the map keyed by raw number or email, and contactsByName the
        // one keyed by formatted number or lower-cased email; both are set together under mapLock.
        synchronized (manager.mapLock) {
            manager.contactsByNumber = contactMap;
            manager.contactsByName = pinyinContact;
        }
        // One entry per contact and address pair, as keyed in queryDataRows.
        ArrayList primaryList = new ArrayList(dataModelMap.values());
        try {
            Collections.sort(primaryList, manager.baseStore);
        } catch (Exception exception) {
            // nothing
        }
        HashMap secondaryMap = new HashMap();
        // Built after sorting, so each value is the entry's position in the sorted list; the first
        // entry in sort order maps to 0.
        for (int n = 0; n < primaryList.size(); n++) {
            secondaryMap.put(primaryList.get(n), Integer.valueOf(n));
        }
        ArrayList<ContactsDetailModel> secondaryList = new ArrayList();
        int n = detailModelMap.size();
        for (int m = 0; m < n; m++) {
            ContactsDetailModel detailModel = (ContactsDetailModel) detailModelMap.valueAt(m);

            if (!TextValidator.isEmpty(detailModel.mobileDataList)) {
                try {
                    Collections.sort(detailModel.mobileDataList, manager.baseStore);
                } catch (Exception exception) {
                    // A detail model whose list sort throws is skipped here and left out of
                    // secondaryList; the same holds for the two sorts below.
                    continue;
                }
            }
            if (!TextValidator.isEmpty(detailModel.phoneDataList)) {
                try {
                    Collections.sort(detailModel.phoneDataList, manager.baseStore);
                } catch (Exception exception) {
                    continue;
                }
            }
            if (!TextValidator.isEmpty(detailModel.emailDataList)) {
                try {
                    Collections.sort(detailModel.emailDataList, manager.baseStore);
                } catch (Exception exception) {
                    continue;
                }
            }

            // add to list
            secondaryList.add(detailModel);
        }
        try {
            // If this sort throws, detail models stay in LongSparseArray order, which is ascending
            // contact id.
            Collections.sort(secondaryList, manager.baseStore);
        } catch (Exception e) {
            // nothing
        }

        ContactsIndex contactsindex = new ContactsIndex();
        contactsindex.primaryList = primaryList;
        contactsindex.secondaryMap = secondaryMap;
        contactsindex.secondaryList = secondaryList;
        contactsindex.primaryMap = primaryGroupMap;
        return contactsindex;
    }

    // 연락처 그룹
    private static HashMap queryGroups() {

        // Maps group title to ContactGroupModel. Only groups whose DELETED column is 0 are read,
        // and groups sharing a title merge into one model whose members list collects all their
        // row ids.
        HashMap hashMap = new HashMap();

        String columns[] = new String[2];
        columns[0] = ContactsContract.Groups._ID;
        columns[1] = ContactsContract.Groups.TITLE;

        String selectionArgs[] = new String[1];
        selectionArgs[0] = "0"; // not deleted

        // query
        Cursor cursor = null;
        try {
            cursor = MmsQueryHelper.query(
                    ContactsContract.Groups.CONTENT_URI, columns, ContactsContract.Groups.DELETED + "=?", selectionArgs, null);

            if (cursor == null) {
                // A null cursor yields an empty map.
                return hashMap;
            }

            int groupIdColumn = cursor.getColumnIndex(ContactsContract.Groups._ID);
            int typeColumn = cursor.getColumnIndex(ContactsContract.Groups.TITLE);
            while (cursor.moveToNext()) {

                // group
                long groupId = cursor.getLong(groupIdColumn);
                String groupName = cursor.getString(typeColumn);
                ContactGroupModel contactGroupModel = (ContactGroupModel) hashMap.get(groupName);
                if (contactGroupModel == null) {
                    contactGroupModel = new ContactGroupModel(groupName);
                    hashMap.put(groupName, contactGroupModel);
                }
                contactGroupModel.members.add(Long.valueOf(groupId));
            }
        } catch (Exception e) {
            // nothing
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hashMap;
    }

    /**
     * Fills four structures from one pass over Phone and Email Data rows: longSparseArray maps
     * contact id to its ContactsDetailModel, hashmapUniteKR maps a per-contact address key to its
     * ContactsDataModel, hashmapuniteyinKR maps a raw address to one chosen entry, and
     * hashmapBlankName maps a formatted number or lower-cased email to that same entry.
     */
    private void queryDataRows(LongSparseArray longSparseArray,
                               HashMap hashmapUniteKR, HashMap hashmapuniteyinKR, HashMap hashmapBlankName) {

        Cursor cursor = null;

        try
        {
            String projection[] = new String[7];
            projection[0] = Data.CONTACT_ID;
            projection[1] = Data.DISPLAY_NAME;
            projection[2] = Data.STARRED;
            projection[3] = ContactsContract.Data.MIMETYPE;
            projection[4] = Phone.NUMBER;
            projection[5] = Phone.TYPE;
            projection[6] = Phone.LABEL;

            String selection = ContactsContract.Data.MIMETYPE + "=? or " + ContactsContract.Data.MIMETYPE + "=?";

            String selectionArgs[] = new String[2];
            selectionArgs[0] = Phone.CONTENT_ITEM_TYPE;
            selectionArgs[1] = Email.CONTENT_ITEM_TYPE;

            // Rows are bucketed by the first character of the name: Hangul consonants and
            // syllables 1, Latin letters 2, vowels and everything else 3; within a bucket the
            // provider's localized collation applies.
            String sortOrder =
                    " (CASE WHEN substr(" + Data.DISPLAY_NAME + ",1,1) BETWEEN 'ㅏ' AND 'ㅣ' THEN 3" +
                            " WHEN substr(" + Data.DISPLAY_NAME + ",1,1) BETWEEN 'ㄱ' AND 'ㅎ' THEN 1" +
                            " WHEN substr(" + Data.DISPLAY_NAME + ",1,1) BETWEEN '가' AND '힣' THEN 1" +
                            " WHEN substr(" + Data.DISPLAY_NAME + ",1,1) BETWEEN 'A' AND 'Z' THEN 2" +
                            " WHEN substr(" + Data.DISPLAY_NAME + ",1,1) BETWEEN 'a' AND 'z' THEN 2" +
                            " ELSE 3 END), " + Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

            cursor = MmsQueryHelper.query(Data.CONTENT_URI, projection, selection, selectionArgs, sortOrder);

            // A null cursor or a failed query leaves all four structures empty.
            if (cursor == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        try {
            ContactsCursorColumns contactscursorcolumns = new ContactsCursorColumns(this, cursor);
            while (cursor.moveToNext()) {

                String mimetype = cursor.getString(contactscursorcolumns.mimetypeColumn);

                if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    String phoneNumber = cursor.getString(contactscursorcolumns.data1Column);
                    // Separators are stripped before the blank check and before building keys, so
                    // one number written with and without separators counts once per contact.
                    phoneNumber = TextValidator.removeSeparators(phoneNumber);
                    if (TextValidator.isBlank(phoneNumber)) {
                        continue;
                    }

                    int labelType = cursor.getInt(contactscursorcolumns.data2Column);

                    long contactId = cursor.getLong(contactscursorcolumns.contactIdColumn);

                    // For example, contact 42 with number 0101234 gives KEY_42_0101234; a second
                    // row with that number for contact 42 is skipped.
                    String key = "KEY_" + contactId + "_" + phoneNumber;

                    // 번호 중복일경우
                    if (hashmapUniteKR.containsKey(key)) {
                        continue;
                    }

                    // 이름 구하기
                    String displayName = cursor.getString(contactscursorcolumns.displayNameColumn);
                    if (null == displayName) {
                        displayName = "";
                    }

                    ContactsDataModelBuilder contactsdatamodelBuilder = new ContactsDataModelBuilder();
                    contactsdatamodelBuilder.name = displayName;
                    // 번호 저장
                    ContactsDataModelBuilder addressBuilder = contactsdatamodelBuilder.setAddressAndType(phoneNumber, 1);
                    // contactId 저장
                    addressBuilder.contactId = contactId;
                    // type 저장
                    addressBuilder.labelType = labelType;
                    // label 저장
                    if (labelType == Phone.TYPE_CUSTOM) {
                        // A label is read only for custom-type entries; other types set no label
                        // here.
                        String labelName = cursor.getString(contactscursorcolumns.data3Column);
                        addressBuilder.label = labelName;
                    }

                    // DataModel 생성
                    ContactsDataModel contactsdatamodel = addressBuilder.build();
                    hashmapUniteKR.put(key, contactsdatamodel);

                    // DataModel List
                    ContactsDataModel contactsdatamodel1 = (ContactsDataModel) hashmapuniteyinKR.get(phoneNumber);
                    // When several contacts share an address, the entry with the lowest contact id
                    // wins; rows arrive in name order, so a later row can replace an earlier one,
                    // e.g. contact 7 and then contact 3 leaves contact 3.
                    if (contactsdatamodel1 == null ||
                            contactsdatamodel.getContactId() < contactsdatamodel1.getContactId()) {

                        hashmapuniteyinKR.put(phoneNumber, contactsdatamodel);
                        // The same winning entry is stored under the formatted form of the number.
                        hashmapBlankName
                                .put(PhoneNumberFormatter.formatPhoneNumber(phoneNumber), contactsdatamodel);
                    }
                    // DetailModel
                    ContactsDetailModel contactsdetailmodel1 = (ContactsDetailModel) longSparseArray.get(contactId);
                    // A contact's detail model is created on its first phone or email row, taking
                    // the name and starred flag from that row.
                    if (contactsdetailmodel1 == null) {
                        int starred = cursor.getInt(contactscursorcolumns.starredColumn);

                        contactsdetailmodel1 = new ContactsDetailModel(contactId, displayName, starred == 1);
                        longSparseArray.put(contactId, contactsdetailmodel1);
                    }
                    contactsdetailmodel1.phoneDataList.add(contactsdatamodel);
                    // mobileDataList holds the subset of phoneDataList whose address is a mobile
                    // number.
                    if (PhoneNumberFormatter.isMobileNumber(contactsdatamodel.getAddress())) {
                        contactsdetailmodel1.mobileDataList.add(contactsdatamodel);
                    }
                } else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {

                    String email = cursor.getString(contactscursorcolumns.data1Column);

                    // Only spaces are removed from emails, not other separators.
                    email = TextValidator.removeSpaces(email);
                    if (TextValidator.isBlank(email)) {
                        continue;
                    }

                    int labelType = cursor.getInt(contactscursorcolumns.data2Column);

                    long contactId = cursor.getLong(contactscursorcolumns.contactIdColumn);

                    String key = "KEY_" + contactId + "_" + email;
                    if (hashmapUniteKR.containsKey(key)) {
                        continue;
                    }

                    String s = cursor.getString(contactscursorcolumns.displayNameColumn);
                    if (null == s) {
                        s = "";
                    }

                    ContactsDataModelBuilder contactsdatamodelBuilder = new ContactsDataModelBuilder();
                    contactsdatamodelBuilder.name = s;
                    ContactsDataModelBuilder addressBuilder = contactsdatamodelBuilder.setAddressAndType(email, 2);
                    addressBuilder.contactId = contactId;
                    addressBuilder.labelType = labelType;

                    if (labelType == Phone.TYPE_CUSTOM) {
                        String labelName = cursor.getString(contactscursorcolumns.data3Column);
                        addressBuilder.label = labelName;
                    }

                    ContactsDataModel contactsdatamodel = addressBuilder.build();
                    hashmapUniteKR.put(key, contactsdatamodel);

                    ContactsDataModel contactsdatamodel1 = (ContactsDataModel) hashmapuniteyinKR.get(email);
                    if (contactsdatamodel1 == null ||
                            contactsdatamodel.getContactId() < contactsdatamodel1.getContactId()) {
                        hashmapuniteyinKR.put(email, contactsdatamodel);
                        // Emails are stored lower-cased in this map but as read in
                        // hashmapuniteyinKR, so lookups in the two maps need different casing.
                        hashmapBlankName.put(email.toLowerCase(), contactsdatamodel);
                    }

                    ContactsDetailModel contactsdetailmodel1 = (ContactsDetailModel) longSparseArray
                            .get(contactsdatamodel.getContactId());
                    if (contactsdetailmodel1 == null) {
                        int starred = cursor.getInt(contactscursorcolumns.starredColumn);
                        contactsdetailmodel1 = new ContactsDetailModel(contactId, s, starred == 1);
                        longSparseArray.put(contactId, contactsdetailmodel1);
                    }
                    // Email entries go only into emailDataList, never into mobileDataList.
                    contactsdetailmodel1.emailDataList.add(contactsdatamodel);
                }
            }
        }
        catch (Exception localException)
        {
            // An error partway through keeps every row processed before it; finally still closes
            // the cursor.
            return;
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets photo id and data version on detail models that already exist; photo rows for contacts
     * with no phone or email entry find no model and are dropped, so this must run after
     * queryDataRows.
     */
    private static void queryPhotos(LongSparseArray longSparseArray) {
        Cursor c = null;

        try {
            c = MmsQueryHelper.query(Data.CONTENT_URI, new String[]{
                    ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.DATA_VERSION,
                    Photo.PHOTO_ID
            }, ContactsContract.Data.MIMETYPE + " = ?", new String[]{
                    Photo.CONTENT_ITEM_TYPE
            }, null);

            if (c == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        try {
            int contactIdColumn = c.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            int dataVersionColumn = c.getColumnIndex(ContactsContract.Data.DATA_VERSION);
            int photoIdColumn = c.getColumnIndex(Photo.PHOTO_ID);
            while (c.moveToNext()) {
                if (c.isNull(photoIdColumn)) {
                    continue;
                }

                long contactId = c.getLong(contactIdColumn);
                long photoId = c.getLong(photoIdColumn);
                int dataVersion = c.getInt(dataVersionColumn);

                ContactsDetailModel contactsdetailmodel =
                        (ContactsDetailModel) longSparseArray.get(contactId);
                // If a contact has several photo rows, the last one read wins.
                if (contactsdetailmodel != null) {
                    contactsdetailmodel.setPhotoId(photoId);
                    contactsdetailmodel.setPhotoDataVersion(dataVersion);
                }
            }

        } catch (Exception e) {
            // nothing
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Appends each group row id to the contact's groupIdList; like queryPhotos, it needs the
     * detail models from queryDataRows and ignores contacts without one.
     */
    private static void queryGroupMemberships(
            LongSparseArray longSparseArray) {

        Cursor c = null;
        try {
            c = MmsQueryHelper.query(Data.CONTENT_URI, new String[]{
                    ContactsContract.Data.CONTACT_ID,
                    GroupMembership.GROUP_ROW_ID
            }, ContactsContract.Data.MIMETYPE + " = ?", new String[]{
                    GroupMembership.CONTENT_ITEM_TYPE
            }, null);

            if (c == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        try {
            int contactIdColumn = c.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            int groupRowIdColumn = c.getColumnIndex(GroupMembership.GROUP_ROW_ID);

            while (c.moveToNext()) {
                long contactId = c.getLong(contactIdColumn);
                long groupRowId = c.getLong(groupRowIdColumn);

                ContactsDetailModel contactsdetailmodel =
                        (ContactsDetailModel) longSparseArray.get(contactId);

                if (contactsdetailmodel != null) {
                    contactsdetailmodel.groupIdList.add(Long.valueOf(groupRowId));
                }
            }
        } catch (Exception e) {
            // nothing
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

}
