/*
 * Callback receiving the address the user picked from a dialog.
 */
package com.skt.prod.tmessage.activities.widget;

public interface AddressSelectListener {
    void onAddressSelected(String address);
}
