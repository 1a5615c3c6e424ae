/*
 * Conversation-list entry for a YorumPlus sender; its name, mute state and recipient come from the
 * sender and contact fields it carries.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.yorumplus.contacts.YorumContactMessageDataModel;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusSenderModel;

import java.util.ArrayList;

public final class YorumPlusSenderItem extends ConversationItem {

    public YorumContactMessageDataModel contact = null;
    public YorumPlusSenderModel sender = null;
    public long cachedId = 0; // 매번 computing하는 것을 막기 위해 캐싱

    @Override
    public ArrayList getRecipientList() {
        return getRecipientList(false);
    }

    /**
     * The clone flag is ignored; the result is a new list holding only the contact, or an empty
     * list when there is none.
     */
    @Override
    public ArrayList getRecipientList(boolean clone) {
        ArrayList arrayList = new ArrayList();
        if (contact != null) arrayList.add(contact);
        return arrayList;
    }

    @Override
    public long getDate() {
        return date;
    }

    @Override
    public long getThreadId() {
        // Always -1; getStableId uses sender.threadId instead.
        return -1;
    }

    @Override
    public String getContactName() {
        return (sender != null) ? sender.threadName : "";
    }

    @Override
    public boolean isMuted() {
        return (sender != null) && sender.isAlarmOff();
    }

    @Override
    public long getStableId() {
        // 0 marks an id not yet computed. It is built once from sender.threadId and the simple
        // class name; for example, threadId 5 gives 17*31+5 = 532, then 532*31 plus the name hash.
        // Set sender before the first call.
        if (cachedId == 0) {
            cachedId = 17;
            cachedId = 31 * cachedId + ((sender != null) ? sender.threadId : 0);
            cachedId = 31 * cachedId + getClass().getSimpleName().hashCode();
        }

        return cachedId;
    }

    @Override
    public boolean isFilterable() {
        return true;
    }
}
