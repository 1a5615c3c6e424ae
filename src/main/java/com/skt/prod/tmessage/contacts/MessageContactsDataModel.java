/*
 * Extends the address model with lookups made at call time. When no positive contact id is stored,
 * the contacts cache is searched by address, and company info comes from the spam cache.
 * getContactKind ranks these two sources, and resolveDisplayName uses that kind to pick a company
 * name, the inherited display name or a name from ContactNameResolver. None of the lookup results
 * are stored, so each call repeats the cache lookups.
 */
package com.skt.prod.tmessage.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.cache2.SpamCache;
import com.skt.prod.tmessage.database.model.CompanyDataModel;

public class MessageContactsDataModel extends ContactsDataModel {

    public static final Parcelable.Creator CREATOR = new MessageContactsDataModelCreator();

    public MessageContactsDataModel(ContactsDataModel contactsDataModel) {
        super(contactsDataModel);
    }

    public MessageContactsDataModel(Parcel parcel) {
        super(parcel);
    }

    public MessageContactsDataModel(String address) {
        super(address);
    }

    public MessageContactsDataModel(String address, String displayNameToShow) {
        super(address, displayNameToShow);
    }

    public final long getContactId() {
        // Returns 0, not -1, when neither the stored id nor a cache match is found; for example,
        // an address-only model built with id -1 and unknown to the cache gives 0.
        long contactid = 0;
        if (super.getContactId() > 0) {
            contactid = super.getContactId();
        } else {
            ContactsDataModel contactModel = ContactsCache.getInstance().findContactByNumber(getAddress());
            if (contactModel != null) {
                contactid = contactModel.getContactId();
            }
        }
        return contactid;
    }

    public final boolean hasCompanyInfo() {
        return SpamCache.getInstance().getInfo(getAddress(), false) != null;
    }

    /**
     * The company's image URL (the BI field of its info) for a number with company info, else null.
     */
    public final String getPhotoUri() {
        CompanyDataModel companyInfo = SpamCache.getInstance().getInfo(getAddress(), false);
        return companyInfo == null ? null : companyInfo.businessInfo;
    }

    public String getDisplayName() {
        return resolveDisplayName(false);
    }

    public final String resolveDisplayName(boolean isToCountBroadcasted) {
        String resolvedName;
        // The company kind takes the company name, falling back to resolveSenderName when this
        // second cache lookup returns null; the other kinds prefer the inherited display name.
        if (getContactKind() == 22) {
            CompanyDataModel companyInfo = SpamCache.getInstance().getInfo(getAddress(), false);
            resolvedName = companyInfo == null ? ContactNameResolver.resolveSenderName(getAddress()) : companyInfo.name;
        } else {
            resolvedName = !TextValidator.isEmpty(super.getDisplayName()) ? super.getDisplayName() : ContactNameResolver.resolveSenderName(getAddress());
        }
        // A number with no name to show is shown as the number.
        if (TextValidator.isEmpty(resolvedName)) {
            resolvedName = ContactNameResolver.resolveDisplayName(getAddress());
        }
        return resolvedName;
    }

    // 11: known contact, 22: company info available, 33: neither
    public int getContactKind() {
        return getContactId() > 0 ? 11 : hasCompanyInfo() ? 22 : 33;
    }

    public boolean isSavedContact() {
        boolean savedContact = false;
        // Returns true only for the company kind with cache info present; a number with a contact
        // id (kind 11) or with no info returns false.
        if (getContactKind() == 22) {
            CompanyDataModel companyInfo = SpamCache.getInstance().getInfo(getAddress(), false);
            savedContact = companyInfo != null;
        }
        return savedContact;
    }
}
