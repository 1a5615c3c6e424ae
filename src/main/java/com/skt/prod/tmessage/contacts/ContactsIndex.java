/*
 * A plain holder for a primary and a secondary map-and-list pair, with no behaviour of its own.
 */
package com.skt.prod.tmessage.contacts;

import java.util.ArrayList;
import java.util.HashMap;

final class ContactsIndex
{
    public HashMap secondaryMap;
    public ArrayList secondaryList;
    public HashMap primaryMap;
    public ArrayList primaryList;

    ContactsIndex()
    {
        super();
    }
}
