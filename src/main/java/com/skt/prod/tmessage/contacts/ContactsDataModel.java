/*
 * Models one address of a contact, either a phone number or an email, on top of ContactsBaseModel,
 * and appends the address, address type, label type and label to the parcel layout after the base
 * fields. Display text is worked out each time it is asked for: sender numbers that the device
 * profile recognizes map to fixed resource strings, and otherwise the name, the no-sender-number
 * text or the myself text is chosen. Equality and hashing both work on the normalized address. The
 * hash is cached and refreshed in setAddress, so every address change must go through setAddress.
 */
package com.skt.prod.tmessage.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;

public class ContactsDataModel extends ContactsBaseModel {
    public static final Parcelable.Creator CREATOR = new ContactsDataModelCreator();
    private int addressType;
    private String address;
    private String label;
    private int labelType;
    /**
     * Cached hash of the normalized address; 0 stands for an empty address or a hash not yet
     * computed, so hashCode recomputes whenever it sees 0.
     */
    private int cachedHash = 0;

    ContactsDataModel(long contactId, String name, String address, int addressType, int labelType, String label, boolean isFavorite) {
        super(contactId, name, isFavorite);
        setAddress(address);
        this.addressType = addressType;
        this.labelType = labelType;
        this.label = label;
    }

    ContactsDataModel(Parcel parcel) {
        super(parcel);
        // Reads the address, address type, label type and label in the same order that
        // writeToParcel writes them after the base fields.
        setAddress(parcel.readString());
        addressType = parcel.readInt();
        labelType = parcel.readInt();
        label = parcel.readString();
    }

    ContactsDataModel(ContactsDataModel model) {
        super(model);
        setAddress(model.getAddress());
        addressType = model.addressType;
        labelType = model.labelType;
        label = model.getLabel();
    }

    public ContactsDataModel(String address) {
        // Id -1 and an empty name make an address-only entry, so hasContactId returns false.
        super(-1L, "", false);
        setAddress(address);
    }

    public ContactsDataModel(String address, String displayNameToShow) {
        super(-1L, displayNameToShow, false);
        setAddress(address);
        // For a non-email address with label type 0, the NO_LABEL marker makes getLabel return an
        // empty string instead of the marker.
        this.label = "NO_LABEL";
    }

    public String getExtraInfo() {
        return null;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(address);
        dest.writeInt(addressType);
        dest.writeInt(labelType);
        dest.writeString(label);
    }

    public String getAddress() {
        return address;
    }

    public final String getDisplayNumber() {
        // Checks run in a fixed order: unknown sender, information, emergency, presidential. The
        // first match replaces the number with its resource text, and a null or unmatched address
        // is returned unchanged.
        if (address != null) {
            DeviceProfile deviceProfile = DeviceProfile.getInstance();
            if (PhoneNumberFormatter.isUnknownSender(address)) {
                return TApplication.getInstance().getString(R.string.no_sender_number);
            }
            if (deviceProfile.isInformation(address)) {
                return TApplication.getInstance().getString(R.string.information_message);
            }
            if (deviceProfile.isEmergency(address)) {
                return TApplication.getInstance().getString(R.string.emergency_message);
            }
            if (deviceProfile.isPresidential(address)) {
                return TApplication.getInstance().getString(R.string.presidential_message);
            }
        }
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
        updateHash();
    }

    public final String getLabel() {
        // The stored label is the fallback whenever no nonzero label type overrides it.
        String addressTypeStr = this.label;
        boolean isEmail;
        // Address type 0 means the type is not yet known, so the address is tested as an email. A
        // positive test is remembered as type 2, and later calls skip the test; a non-email
        // address leaves the type at 0 and is tested again on every call.
        if (addressType != 0) {
            isEmail = addressType == 2;
        } else {
            isEmail = TextValidator.isValidEmail(getAddress());
            if (isEmail) addressType = 2;
        }
        if (isEmail) {
            // A nonzero label type becomes the platform's localized type label for email or for
            // phone; for example, phone label type 2 (Phone.TYPE_MOBILE) gives the mobile label.
            if (labelType != 0)
                addressTypeStr = TApplication.getInstance().getString(ContactsContract.CommonDataKinds.Email.getTypeLabelResource(labelType));
        } else {
            if (labelType != 0) {
                addressTypeStr = TApplication.getInstance().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(labelType));
            } else {
                if ("NO_LABEL".equals(label)) addressTypeStr = "";
            }
        }
        return addressTypeStr;
    }

    @Override
    public String getDisplayName() {
        // Blank addresses skip the special-number checks, which run in the same order as in
        // getDisplayNumber so both methods agree on special senders.
        if (!TextValidator.isBlank(address)) {
            DeviceProfile deviceProfile = DeviceProfile.getInstance();

            if (PhoneNumberFormatter.isUnknownSender(address)) {
                return TApplication.getInstance().getString(R.string.no_sender_number);
            }
            if (deviceProfile.isInformation(address)) {
                return TApplication.getInstance().getString(R.string.information_message);
            }
            if (deviceProfile.isEmergency(address)) {
                return TApplication.getInstance().getString(R.string.emergency_message);
            }
            if (deviceProfile.isPresidential(address)) {
                return TApplication.getInstance().getString(R.string.presidential_message);
            }
        }
        // With no name, a blank address shows the no-sender-number text and the device's own
        // number shows the myself text; any other address falls through to an empty string.
        if (TextValidator.isEmpty(name)) {
            if (TextValidator.isBlank(address)) {
                return TApplication.getInstance().getString(R.string.no_sender_number);
            } else if (AppUtils.isOwnPhoneNumber(address)) {
                return TApplication.getInstance().getString(R.string.myself);
            }
        }
        return name == null ? "" : name;
    }

    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof ContactsDataModel) {
            ContactsDataModel model = (ContactsDataModel) o;
            // If at least one side is not an unknown sender, the addresses are compared after
            // normalization, and an empty address never equals a non-empty one. If both sides are
            // unknown senders, the raw strings are compared: two nulls are equal, and one null is
            // unequal.
            if (!PhoneNumberFormatter.isUnknownSender(model.getAddress()) || !PhoneNumberFormatter.isUnknownSender(getAddress())) {
                if (TextUtils.isEmpty(getAddress()) ^ TextUtils.isEmpty(model.getAddress()))
                    return false;
                isEqual = TextValidator.normalize(getAddress()).equals(TextValidator.normalize(model.getAddress()));
            } else if (getAddress() == null && model.getAddress() == null)
                isEqual = true;
            else if (getAddress() != null && model.getAddress() != null)
                isEqual = getAddress().equals(model.getAddress());
        }
        return isEqual;
    }

    public int hashCode() {
        // A 0 triggers a new computation, which yields 0 again for an empty address or for a
        // normalized address whose hash is 0.
        if (cachedHash == 0) updateHash();
        return cachedHash;
    }

    private void updateHash() {
        // Hashing the normalized address gives the same hash to addresses that differ only in what
        // normalize removes, which is what equals needs.
        if (TextValidator.isNotEmpty(address)) cachedHash = TextValidator.normalize(getAddress()).hashCode();
        else cachedHash = 0;
    }

    public String toString() {
        return "ContactsDataModel{" +
                super.toString() +
                "mAddress='" + address + '\'' +
                ", mLabelType=" + labelType +
                ", mLabel='" + label + '\'' +
                ", mAddressType=" + addressType +
                '}';
    }
}
