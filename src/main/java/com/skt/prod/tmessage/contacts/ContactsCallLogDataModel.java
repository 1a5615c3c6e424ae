/*
 * Turns a call log entry into a message contact. The entry's display number, or a placeholder text
 * when it is empty, is looked up in the contacts cache, and the match is copied through the
 * superclass copy constructor. The call date and the log type flag are then stored next to the
 * copied contact.
 */
package com.skt.prod.tmessage.contacts;

import com.skt.prod.comm.lib.data.model.CallLogEntry;
import com.skt.prod.comm.lib.util.TextValidator;

public class ContactsCallLogDataModel extends MessageContactsDataModel {
    public final long callDate;
    public final int callLogType;
    public int callCount = 0;

    public ContactsCallLogDataModel(final CallLogEntry callLogEntry) {
        super(ContactsCache.getInstance().findContactByNumber(orNoNumber(callLogEntry.getDisplayNumber())));

        callDate = callLogEntry.date;
        callLogType = callLogEntry.logTypeFlag;
    }

    // Substitutes a placeholder text when the call log has no number
    private static String orNoNumber(final String number) {
        return TextValidator.isEmpty(number) ? "번호 없음" : number;
    }

    @Override
    public String toString() {
        return "ContactsCallLogDataModel{" +
                super.toString() +
                "mCallLogType=" + callLogType +
                ", mDate=" + callDate +
                '}';
    }
}
