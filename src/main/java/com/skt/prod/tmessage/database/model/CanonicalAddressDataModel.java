/*
 * Represents one recipient address: its raw dashed form, a normalized form, and links to a
 * contact, a company and a spam flag. The two-argument constructor derives the normalized form and
 * the isValid flag from the raw address. toContentValues writes the display form of the address,
 * not the raw one, next to the normalized one.
 */
package com.skt.prod.tmessage.database.model;

import android.content.ContentValues;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.attachment.AppUtils;

public final class CanonicalAddressDataModel {

    private String DashedAddress;
    public String normalizedAddress;

    public long recipientId = 0;
    public long companyId = 0;
    public long contactId = 0;
    public boolean isValid = false;
    public int spam;


    public CanonicalAddressDataModel() {
        super();
    }


    /**
     * address must be non-null, since contains is called on it. Input without an @ goes through
     * PhoneNumberFormatter, while input with an @ is kept as is. A blank formatter result falls
     * back to the raw address.
     */
    public CanonicalAddressDataModel(long recipientId, String address) {
        super();
        this.recipientId    = recipientId;
        this.DashedAddress = address;
        this.isValid = AppUtils.isOwnPhoneNumber(this.DashedAddress);

        String normalizedAddress = null;

        if (!address.contains("@")) {
            normalizedAddress = PhoneNumberFormatter.formatPhoneNumber(address);
        }else normalizedAddress = address;

        if (TextValidator.isBlank(normalizedAddress)) normalizedAddress = address;
        this.normalizedAddress = normalizedAddress;
    }

    /**
     * When DeviceProfile.isTcl is true all dashes are stripped, e.g. 12-34 becomes 1234. Otherwise
     * the raw value is returned unchanged, null included.
     */
    public final String getDisplayAddress() {
        return DeviceProfile.isTcl() ? (DashedAddress != null ? DashedAddress.replace("-", "") : null) : DashedAddress;
    }

    /**
     * Recomputes isValid but leaves normalizedAddress as it was.
     */
    public final void setRawAddress(String address) {
        DashedAddress = address;
        isValid = AppUtils.isOwnPhoneNumber(this.DashedAddress);
    }

    /**
     * A spam flag of 1 is ignored once a contact is linked.
     */
    public final boolean isSpam() { return spam == 1 && hasContact() == false; }

    public final boolean hasCompany() { return companyId > 0; }

    public final boolean hasContact() { return contactId > 0; }


    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put("_id",                recipientId);
        contentValues.put("address",            getDisplayAddress());
        contentValues.put("normalized_address", normalizedAddress);
        contentValues.put("contact_id",         contactId);
        contentValues.put("company_id",         companyId);
        contentValues.put("spam",               spam);

        return contentValues;
    }

    public final String toString() {
        return "[TCanonicalAddress] "
                + DashedAddress
                + " ["           + normalizedAddress   + "]"
                + " recipientId : "+ recipientId
                + " ,addressInfoId : "+ companyId
                + " ,contactId : "+ contactId;
    }

}
