/*
 * Forwards a number picked in an address selector to the fragment's unusedHolder, and drops it
 * when that holder is null.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.activities.widget.AddressSelectListener;

final class MessageAddressSelectListener implements AddressSelectListener {
    MessageAddressSelectListener(final TBaseMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAddressSelected(String number) {
        if (this.fragment.unusedHolder != null) {
            this.fragment.unusedHolder.onNumberSelected(number);
        }
    }
    
    final TBaseMessagesFragment fragment;
}
