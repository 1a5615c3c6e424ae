/*
 * Collects contact fields, with the address and its type set together and the other fields
 * assigned directly as public fields. build passes them all to the package-private
 * ContactsDataModel constructor, and any unset field keeps its Java default.
 */
package com.skt.prod.tmessage.contacts;

public final class ContactsDataModelBuilder {

    private String address;
    private int addressType;
    public String label;
    public int labelType;
    public long contactId;
    public String name;
    private boolean isFavorite;

    public final ContactsDataModelBuilder setAddressAndType(String address, int addressType) {
        this.address = address;
        this.addressType = addressType;
        return this;
    }

    public final ContactsDataModel build() {
        return new ContactsDataModel(contactId, name, address, addressType, labelType, label, isFavorite);
    }
}
