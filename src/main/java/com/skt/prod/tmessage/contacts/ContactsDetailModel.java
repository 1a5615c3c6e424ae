/*
 * Models a full contact, with its phone, email and mobile entries held as ContactsDataModel lists
 * and its group ids held in a fourth list. The parcel layout appends the three typed lists and
 * then the group id list after the base fields, and the Parcel constructor reads them back in that
 * same order. A photo id or photo version set on the contact is copied to each phone and email
 * entry, but mobile entries are not updated.
 */
package com.skt.prod.tmessage.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactsDetailModel extends ContactsBaseModel {

    public final List phoneDataList;
    public final List emailDataList;
    public final List mobileDataList;
    final List groupIdList;

    public static final Parcelable.Creator CREATOR = new ContactsDetailModelCreator();

    public ContactsDetailModel(long contactid, String name, boolean isFavorite) {
        super(contactid, name, isFavorite);
        phoneDataList = new ArrayList();
        emailDataList = new ArrayList();
        mobileDataList = new ArrayList();
        groupIdList = new ArrayList();
    }

    ContactsDetailModel(Parcel parcel) {
        super(parcel);
        phoneDataList = new ArrayList();
        emailDataList = new ArrayList();
        mobileDataList = new ArrayList();
        groupIdList = new ArrayList();
        // readTypedList rebuilds each element with the creator it is given; all three lists use
        // ContactsDataModel.CREATOR, so their entries come back as ContactsDataModel instances.
        parcel.readTypedList(phoneDataList, ContactsDataModel.CREATOR);
        parcel.readTypedList(emailDataList, ContactsDataModel.CREATOR);
        parcel.readTypedList(mobileDataList, ContactsDataModel.CREATOR);
        parcel.readList(groupIdList, null);
    }

    public int describeContents() {
        return 0;
    }

    public final String getDisplayName() {
        // Returns the raw name, which may be null, without the special-number substitution that
        // ContactsDataModel applies.
        return name;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(phoneDataList);
        parcel.writeTypedList(emailDataList);
        parcel.writeTypedList(mobileDataList);
        parcel.writeList(groupIdList);
    }

    public final void setPhotoId(long photoId) {
        super.setPhotoId(photoId);
        // The base value is set first, then copied into every phone entry and then every email
        // entry; each loop does its work in the for-update clause and has an empty body.
        for (Iterator iterator = phoneDataList.iterator(); iterator.hasNext(); ((ContactsDataModel) iterator.next()).setPhotoId(photoId)) ;
        for (Iterator iterator1 = emailDataList.iterator(); iterator1.hasNext(); ((ContactsDataModel) iterator1.next()).setPhotoId(photoId)) ;
    }

    public final void setPhotoDataVersion(int photoDataVersion) {
        super.setPhotoDataVersion(photoDataVersion);
        // Same propagation as setPhotoId, applied to the photo data version.
        for (Iterator iterator = phoneDataList.iterator(); iterator.hasNext(); ((ContactsDataModel) iterator.next()).setPhotoDataVersion(photoDataVersion)) ;
        for (Iterator iterator1 = emailDataList.iterator(); iterator1.hasNext(); ((ContactsDataModel) iterator1.next()).setPhotoDataVersion(photoDataVersion)) ;
    }


    public String toString() {
        return "ContactsDetailModel{" +
                super.toString() +
                "mPhoneDataList=" + phoneDataList +
                ", mEmailDataList=" + emailDataList +
                ", mMobileDataList=" + mobileDataList +
                ", mGroupIdList=" + groupIdList +
                '}';
    }
}
