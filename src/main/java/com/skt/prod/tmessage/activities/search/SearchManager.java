/*
 * Runs keyword searches for the search screen. Input is split into at most three lower-case
 * keywords. searchAll checks each conversation in items against those keywords on a thread pool,
 * while searchMessages and searchMemos query the database directly. Result lists are ordered with
 * DateComparator where sorting is applied. The constructor starts a HandlerThread and posts a
 * first message to a SearchHandler on its looper, keeping the callback for results. matchesContact
 * and matchesAny decide whether a conversation matches by a contact's number or name.
 */
package com.skt.prod.tmessage.activities.search;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.yorumplus.activities.YorumPlusSenderItem;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class SearchManager {

    /**
     * Prefix for the worker thread's name; being static, it applies to every instance built after
     * it is set.
     */
    static String namePrefix = "";

    /**
     * Conversation items that searchAll checks; it iterates this list directly and casts each
     * element to ConversationItem.
     */
    ArrayList items;

    /**
     * Bound to the worker thread's looper, so the messages it handles run on that thread, not on
     * the thread that built the manager.
     */
    final SearchHandler handler;
    /**
     * Work queue of the executor; searchAll clears it so tasks not yet started do not hold up a
     * new search.
     */
    final BlockingQueue taskQueue;
    final ThreadPoolExecutor executor;
    final HandlerThread workerThread;
    final SearchCallback listener;
    public SearchManager(SearchCallback listener) {
        items = new ArrayList();
        workerThread = new HandlerThread(namePrefix + HandlerThread.class.getSimpleName(), -1);
        workerThread.start();

        handler = new SearchHandler(this, workerThread.getLooper());
        this.listener = listener;
        taskQueue = new LinkedBlockingQueue<Runnable>();
        // Example: with 2 processors the core size is min(4, 4) = 4 and the maximum is max(4, 16)
        // = 16; with 1 processor they are 2 and 8. Threads above the core size end after 5 idle
        // seconds.
        int corePoolSize = Math.min(4, Runtime.getRuntime().availableProcessors() * 2);
        int maxPoolSize = Math.max(4, Runtime.getRuntime().availableProcessors() * 8);
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 5L, TimeUnit.SECONDS, taskQueue, new NamedThreadFactory(this));
        // Removing before sending leaves a single pending message of this kind on the handler.
        handler.removeMessages(1001);
        handler.sendEmptyMessage(1001);
    }

    // True if any contact of the item matches all keywords by number or name.
    static boolean matchesContact(ConversationItem item, String[] keywords) {
        ArrayList contacts;
        if (item == null) {
            contacts = null;
        } else {
            contacts = item.getRecipientList();
        }
        // A null item, no contacts, or no keywords gives false. This guard matters because
        // matchesAny returns true for an empty keyword array.
        if (contacts == null || contacts.size() <= 0 || keywords == null || keywords.length <= 0) {
            return false;
        }

        Iterator contactIterator = contacts.iterator();
        while (contactIterator.hasNext()) {
            MessageContactsDataModel contact = (MessageContactsDataModel) contactIterator.next();
            if (contact == null) {
                continue;
            }
            String number = contact.getAddress();
            String name = contact.getName();
            if (name != null) {
                // Lower-cased to line up with splitKeywords, which lower-cases every keyword; the
                // number is left as is.
                name = name.toLowerCase();
            }

            // Filters are rebuilt for each contact, so one filter of a single contact must match
            // every keyword.
            ArrayList filters = new ArrayList();
            if (!TextValidator.isEmpty((CharSequence) number)) {
                DeviceProfile profile = DeviceProfile.getInstance();
                // Each of the three DeviceProfile checks adds its own filter. The plain number
                // filter is added only when none of them apply.
                boolean isPrivate = profile.isInformation(number);
                if (isPrivate) {
                    filters.add(new InformationMessageFilter());
                }
                boolean isUnknown = profile.isEmergency(number);
                if (isUnknown) {
                    filters.add(new EmergencyMessageFilter());
                }
                boolean isPayphone = profile.isPresidential(number);
                if (isPayphone) {
                    filters.add(new PresidentialMessageFilter());
                }
                if (!isPrivate && !isUnknown && !isPayphone) {
                    filters.add(new KeywordContainsFilter(number));
                }
            }
            if (!TextValidator.isEmpty((CharSequence) name)) {
                filters.add(new TextContainsFilter(name));
                filters.add(new ExactMatchFilter(name));
            }
            // This is checked even when the number is empty; whether the filter is added depends
            // only on PhoneNumberFormatter.
            if (PhoneNumberFormatter.isUnknownSender(number)) {
                filters.add(new NoSenderNumberFilter());
            }

            if (matchesAny(keywords, filters)) {
                return true;
            }
        }
        return false;
    }

    static ArrayList searchMemos(String[] keywords) {
        ArrayList results = new ArrayList();
        // Blank input returns an empty list without a query. For example, {" ", ""} joins to " ",
        // which is blank.
        if (keywords != null && keywords.length != 0 && !TextValidator.isBlank((CharSequence) TextUtils.join("", keywords))) {
            // Rows found by the memo query are converted with fromConversationAlt, and null
            // conversions are dropped. The list is not sorted, so it keeps the query's order.
            ArrayList memos = MessageDao.queryMessagesWithSql("memo", keywords);
            Iterator memoIterator = memos.iterator();

            while (memoIterator.hasNext()) {
                ChatMessage msg = (ChatMessage) memoIterator.next();
                SearchItem searchItem = SearchItem.fromConversationAlt(msg);
                if (searchItem != null) {
                    results.add(searchItem);
                }
            }
        }
        return results;
    }

    final ArrayList searchAll(String[] keywords) {
        // Drops tasks still waiting in the shared queue, so this call's tasks do not line up
        // behind them.
        taskQueue.clear();

        ArrayList results = new ArrayList();
        if (keywords == null || keywords.length <= 0 || TextValidator.isBlank(TextUtils.join("", keywords))) {
            return results;
        }

        ArrayList callables = new ArrayList();
        Iterator itemIterator = items.iterator();
        while (itemIterator.hasNext()) {
            ConversationItem conversationItem = (ConversationItem) itemIterator.next();
            try {
                // If a submit throws, that item is skipped silently and can never appear in the
                // results.
                callables.add(executor.submit(new MatchItemCallable(this, conversationItem, keywords)));
            } catch (Exception e) {
            }
        }

        Iterator futureIterator = callables.iterator();

        while (futureIterator.hasNext()) {
            Future future = (Future) futureIterator.next();

            try {
                // Futures are awaited in submission order, each for up to one minute. A slow item
                // therefore delays collecting later items that have already finished. A timeout,
                // task failure or interruption skips the item, and a null result means no match.
                ConversationItem item = (ConversationItem) future.get(1L, TimeUnit.MINUTES);
                if (item != null) {
                    SearchItem searchItem;
                    // Items of type YorumPlusSenderItem go through their own factory and all
                    // others through fromMessage; a null conversion is dropped.
                    if (item instanceof YorumPlusSenderItem) {
                        searchItem = SearchItem.fromYorumActivity((YorumPlusSenderItem) item);
                    } else {
                        searchItem = SearchItem.fromMessage(item);
                    }

                    if (searchItem != null) {
                        results.add(searchItem);
                    }
                }
            } catch (Exception ignore) {
            }
        }

        // The final order comes from DateComparator, not from the order of items.
        sortResults(results);
        return results;
    }

    static ArrayList searchMessages(String[] keywords) {
        ArrayList filters = new ArrayList();
        if (keywords != null && keywords.length != 0 && !TextValidator.isBlank((CharSequence) TextUtils.join("", keywords))) {
            // Same query helper as searchMemos, but on "text" instead of "memo", with results
            // converted by fromConversation.
            ArrayList found = MessageDao.queryMessagesWithSql("text", keywords);
            Iterator foundIterator = found.iterator();

            while (foundIterator.hasNext()) {
                ChatMessage msg = (ChatMessage) foundIterator.next();
                SearchItem searchItem = SearchItem.fromConversation(msg);
                if (searchItem != null) {
                    filters.add(searchItem);
                }
            }

            // The second source is a different MessageDao, written with its full name because its
            // simple name clashes with the one imported.
            ArrayList messages = com.skt.prod.tmessage.yorumplus.database.message.MessageDao.searchByContent(keywords);
            if (!TextValidator.isEmpty(messages)) {
                Iterator messageIterator = messages.iterator();

                while (messageIterator.hasNext()) {
                    YorumPlusMessageModel message = (YorumPlusMessageModel) messageIterator.next();
                    SearchItem searchItem = SearchItem.fromYorumPlusMessage(message);
                    if (searchItem != null) {
                        filters.add(searchItem);
                    }
                }

                // Sorting happens only inside this branch. When the second source returns nothing,
                // the list keeps the first source's order.
                sortResults(filters);
            }
        }

        return filters;
    }

    // True if some filter matches every one of the given strings.
    static boolean matchesAny(String[] strings, ArrayList matchers) {
        // Each filter is tried in turn, and the method returns as soon as one accepts every
        // string. No filters gives false; an empty string array gives true at the first filter.
        // Example: for {"kim", "lee"}, filter A accepts only "kim" and filter B accepts both, so
        // the result is true through B. If no single filter accepts both, the result is false,
        // even when two filters cover them between them.
        Iterator matcherIterator = matchers.iterator();

        boolean allMatched;
        do {
            if (!matcherIterator.hasNext()) {
                return false;
            }

            MessageFilter filter = (MessageFilter) matcherIterator.next();
            allMatched = true;
            String[] values = strings;
            int count = strings.length;

            for (int index = 0; index < count; ++index) {
                if (!filter.matches(values[index])) {
                    allMatched = false;
                    break;
                }
            }
        } while (!allMatched);

        return allMatched;
    }


    private static void sortResults(ArrayList list) {
        if (!TextValidator.isEmpty(list)) {
            try {
                Collections.sort(list, new DateComparator());
            } catch (Exception e) {
            }
        }
    }

    // Splits on whitespace and commas, lower-cases, and keeps at most three keywords.
    static String[] splitKeywords(String text) {
        // text must not be null. Example: "  Kim,, lee  park x" becomes ",Kim,lee,park,x", which
        // yields {"kim","lee","park"}.
        String string = new String(text);
        // Every run of whitespace becomes one comma, so spaces and commas both act as separators.
        string = string.replaceAll("\\s+", ",");
        string = string.replaceAll(",,+", ",");
        // Blank tokens, such as the leading empty one, are skipped by the check below.
        String[] strs = string.split(",");
        ArrayList list = new ArrayList();
        for (String keyword : strs) {
            if (!TextValidator.isBlank((CharSequence) keyword)) {
                list.add(keyword.toLowerCase());
                // The cap counts only non-blank keywords, and anything after the third is ignored.
                if (list.size() >= 3) {
                    break;
                }
            }
        }
        // Empty or separator-only input gives an empty array, never null.
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * True only when splitting yields at least one keyword. For example, "," is not blank, but it
     * splits into no keywords, so the result is false.
     */
    static boolean hasKeywords(String text) {
        boolean flag = false;
        if (!TextValidator.isBlank((CharSequence) text)) {
            String[] result = splitKeywords(text);
            if (result != null && result.length > 0) {
                flag = true;
            }
        }
        return flag;
    }


}
