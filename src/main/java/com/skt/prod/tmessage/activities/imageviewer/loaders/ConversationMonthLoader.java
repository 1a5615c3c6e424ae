/*
 * Groups the messages of one conversation by calendar month for the image viewer, keeping only
 * months that have image parts. loadItems gathers the thread's MMS messages plus the messages
 * found by the conversation's address through getMessagesByReservationAddress. It buckets them
 * into MonthItem objects keyed by year and month. filter then passes the buckets to
 * MonthGroupLoader.fillMediaCounts, which looks up image parts and drops empty months.
 */
package com.skt.prod.tmessage.activities.imageviewer.loaders;

import com.skt.prod.tmessage.activities.imageviewer.items.MonthItem;
import com.skt.prod.tmessage.activities.messages.ConversationInfo;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public final class ConversationMonthLoader extends ImageGroupLoader {
    private final ConversationInfo conversation;
    private static String emptyText = "";

    public ConversationMonthLoader(ConversationInfo conversation) {
        this.conversation = conversation;
    }

    @Override
    protected final int getState() {
        return MediaGroupType.MONTH;
    }

    /**
     * Reuses MonthGroupLoader.fillMediaCounts, so one conversation's months are matched to image
     * parts and pruned the same way as the global month groups.
     */
    @Override
    protected final ArrayList filter(List list) {
        return MonthGroupLoader.fillMediaCounts(list);
    }

    @Override
    protected final ArrayList loadItems() {
        ArrayList arrayList = null;
        // Without a conversation the loader yields an empty list.
        if (conversation == null) {
            arrayList = new ArrayList();
        } else {
            ArrayList messages = new ArrayList();
            messages.addAll(MessageDao.getMmsMessagesForThread(conversation.threadId));
            messages.addAll(MessageDao.getMessagesByReservationAddress(conversation.address));
            // The TreeMap orders months by their numeric key, so the result runs from the oldest
            // month to the newest.
            TreeMap months = new TreeMap();
            Calendar calendar = Calendar.getInstance();
            Iterator messageIterator = messages.iterator();

            while (true) {
                if (messageIterator.hasNext() == false) {
                    arrayList = new ArrayList(months.values());
                    break;
                }

                ChatMessage chatMessage = (ChatMessage) messageIterator.next();
                calendar.setTimeInMillis(chatMessage.getTimestamp());
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, hence the added 1. Month 12 of year Y gives the
                // key Y*100+12, which sorts just before (Y+1)*100+1.
                int month = 1 + calendar.get(Calendar.MONTH);
                // Sortable key in the form YYYYMM.
                int key = year * 100 + month;
                MonthItem monthItem = (MonthItem) months.get(Integer.valueOf(key));
                if (monthItem == null) {
                    monthItem = new MonthItem();
                    monthItem.setYear(year);
                    monthItem.setMonth(month);
                    months.put(Integer.valueOf(key), monthItem);
                }

                monthItem.addToTotal(1);
                String value = String.format("%d;%d;%d", new Object[] { Long.valueOf(chatMessage.id), Long.valueOf(chatMessage.externalId),
                        Long.valueOf(chatMessage.getTimestamp()) });
                // Slideshow messages go to the negative ids, which fillMediaCounts looks up in
                // DatabaseUris.partUri. All other messages go to the positive ids, which it looks
                // up in the MMS part table.
                if (chatMessage.isSlideshow()) {
                    monthItem.parseAndAddNegative(value);
                } else {
                    monthItem.parseAndAddPositive(value);
                }
            }
        }

        return arrayList;
    }
}
