/*
 * One address parsed from a broadcast XML list, flagged for prefix or exact matching.
 */
package com.skt.prod.comm.lib.device;

final class AddressEntry
{
    final String address;
    boolean isPrefix;

    AddressEntry(String address, boolean isPrefix)
    {
        super();
        this.address = address;
        this.isPrefix = isPrefix;
    }
}
