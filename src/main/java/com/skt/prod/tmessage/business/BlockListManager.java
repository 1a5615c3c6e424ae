package com.skt.prod.tmessage.business;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.cache.BlockedNumberCache;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.dao.SpamSuspicionDao;
import com.skt.prod.tmessage.database.model.SpamAddressModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.spam.request.SpamReportRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Spam and block state of addresses: the spam_suspicion rows in memory, the user's blocked numbers,
 * and the report/flag/delete operations the screens run on conversations. Operations taking a
 * callback work on a background thread and call it on the main thread.
 */
public final class BlockListManager {
    /** Set while a spam count request is running; cleared by the request. */
    public boolean isRequesting = false;

    /** Thread id -> time its blocked state was last checked. */
    public final HashMap<Long, Long> lastCheckTimes = new HashMap<Long, Long>();

    private final ConcurrentHashMap<String, SpamAddressModel> spamAddresses = new ConcurrentHashMap<String, SpamAddressModel>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final class Holder {
        static final BlockListManager INSTANCE = new BlockListManager();
    }

    private BlockListManager() {
        reload();
    }

    public static BlockListManager getInstance() {
        return Holder.INSTANCE;
    }

    private void reload() {
        final ConcurrentHashMap<String, SpamAddressModel> map = SpamSuspicionDao.getSuspiciousMap();
        spamAddresses.clear();
        spamAddresses.putAll(map);
    }

    private static String key(String address, boolean normalize) {
        if (address == null) {
            return null;
        }
        return normalize ? PhoneNumberFormatter.formatPhoneNumber(address) : address;
    }

    /** Reloads the spam addresses from the database. */
    public static void refresh() {
        getInstance().reload();
    }

    /** Drops the rows that are neither spam nor cheat, then reloads. */
    public static void cleanup() {
        SpamSuspicionDao.deleteClean();
        refresh();
    }

    /** The addresses held as spam or cheat. */
    public static ArrayList getBlockedNumbers() {
        final ArrayList<String> numbers = new ArrayList<String>();
        for (String k : getInstance().spamAddresses.keySet()) {
            final SpamAddressModel model = getInstance().spamAddresses.get(k);
            if (model != null && (model.isSpam() || model.isCheat)) {
                numbers.add(k);
            }
        }
        return numbers;
    }

    /** Asks the server again for the spam information of the given addresses (space separated). */
    public static void refreshBlockedState(String addresses) {
        if (TextValidator.isBlank(addresses)) {
            return;
        }
        final ArrayList<String> numbers = new ArrayList<String>();
        for (String address : addresses.split("[ ,;]")) {
            if (!TextValidator.isBlank(address)) {
                numbers.add(address);
            }
        }
        SyncManager.getInstance().syncNumbers(numbers);
    }

    public final SpamAddressModel getSpamAddress(String address, boolean normalize) {
        final String k = key(address, normalize);
        return k == null ? null : spamAddresses.get(k);
    }

    public final boolean contains(String address, boolean normalize) {
        return getSpamAddress(address, normalize) != null;
    }

    public final boolean isSpam(String address, boolean normalize) {
        final SpamAddressModel model = getSpamAddress(address, normalize);
        return model != null && model.isSpam();
    }

    public final boolean isCheat(String address, boolean normalize) {
        final SpamAddressModel model = getSpamAddress(address, normalize);
        return model != null && model.isCheat;
    }

    /** A number of the user's block list, or an address held as spam or cheat. */
    public final boolean isBlocked(String address, boolean normalize) {
        final String k = key(address, normalize);
        if (TextValidator.isBlank(k)) {
            return false;
        }
        return BlockedNumberCache.getInstance().isBlocked(k) || isSpam(k, false) || isCheat(k, false);
    }

    public final boolean isBlocked(String address) {
        return isBlocked(address, true);
    }

    public final void updateSpamCount(SpamAddressModel model) {
        SpamSuspicionDao.update(model);
        final SpamAddressModel held = spamAddresses.get(model.address);
        if (held != null) {
            held.reportedCount = model.reportedCount;
            held.unreportedCount = model.unreportedCount;
        }
    }

    /** Called by the spam count request once its reply is stored. */
    public final void onRequestFinished() {
        ChangeNotifier.notifySpamChanged();
    }

    public final void saveSpamAddresses(ArrayList<SpamAddressModel> models) {
        if (TextValidator.isEmpty(models)) {
            return;
        }
        for (SpamAddressModel model : models) {
            if (SpamSuspicionDao.upsert(model)) {
                spamAddresses.put(model.address, model);
                // the conversation of a number found to be spam or cheat is flagged, as a mark by the user flags it
                if (model.isSpam() || model.isCheat) {
                    ConversationCache.getInstance().setFlaggedForAddress(model.address, true);
                }
            }
        }
        ChangeNotifier.notifySpamChanged();
    }

    /** Clears the spam flag of spamNumbers and the cheat flag of cheatNumbers. */
    public final void clearSpamInfo(ArrayList<String> spamNumbers, ArrayList<String> cheatNumbers) {
        final ArrayList<SpamAddressModel> updated = SpamSuspicionDao.clearFlags(spamNumbers, cheatNumbers);
        for (SpamAddressModel model : updated) {
            if (model.status == 0 && !model.isCheat) {
                spamAddresses.remove(model.address);
            } else {
                spamAddresses.put(model.address, model);
            }
        }
    }

    private void markLocally(ArrayList<String> addresses, boolean spam) {
        for (String address : addresses) {
            final String k = key(address, true);
            if (TextValidator.isBlank(k)) {
                continue;
            }
            SpamAddressModel model = spamAddresses.get(k);
            if (model == null) {
                model = new SpamAddressModel();
                model.address = k;
            }
            // 1: spam, 2: marked normal by the user
            model.status = spam ? 1 : 2;
            model.updatedAt = System.currentTimeMillis();
            if (SpamSuspicionDao.upsert(model)) {
                spamAddresses.put(k, model);
            }
            ConversationCache.getInstance().setFlaggedForAddress(k, spam);
        }
    }

    private void finish(final CompletionCallback callback) {
        ChangeNotifier.notifySpamChanged();
        ChangeNotifier.notifyConversationChanged();
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();
                }
            });
        }
    }

    private static ArrayList<String> addressesOfThreads(ArrayList threadIds) {
        final ArrayList<String> addresses = new ArrayList<String>();
        for (Object id : threadIds) {
            final String address = ConversationCache.getInstance().getAddress(((Long) id).longValue());
            if (!TextValidator.isBlank(address)) {
                addresses.add(address);
            }
        }
        return addresses;
    }

    /** Marks the addresses as not spam by the user (a released spam suspicion). */
    public final void addBlocked(ArrayList<String> addresses) {
        if (!TextValidator.isEmpty(addresses)) {
            markLocally(addresses, false);
        }
    }

    /**
     * Reports (items: numbers, ChatMessages or thread ids) as spam or not spam to the server and
     * marks their addresses the same way here.
     */
    public final void setSpam(final ArrayList items, final boolean spam, final CompletionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new SpamReportRequest(items, spam).executeRequest();
                final ArrayList<String> addresses = new ArrayList<String>();
                for (Object item : items) {
                    if (item instanceof String) {
                        addresses.add((String) item);
                    } else if (item instanceof ChatMessage) {
                        addresses.add(((ChatMessage) item).address);
                    } else if (item instanceof Long) {
                        final String address = ConversationCache.getInstance().getAddress(((Long) item).longValue());
                        if (address != null) {
                            addresses.add(address);
                        }
                    }
                }
                markLocally(addresses, spam);
                finish(callback);
            }
        }).start();
    }

    /**
     * Flags the conversations' addresses as spam, reported to the server, or as not spam by the
     * user.
     */
    public final void setBlocked(final ArrayList threadIds, final boolean blocked, final CompletionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> addresses = addressesOfThreads(threadIds);
                if (blocked && !addresses.isEmpty()) {
                    new SpamReportRequest(addresses, true).executeRequest();
                }
                markLocally(addresses, blocked);
                finish(callback);
            }
        }).start();
    }

    /** Deletes the conversations from the message store; locked messages only with deleteLocked. */
    public final void deleteThreads(final ArrayList threadIds, final boolean deleteLocked, final CompletionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Object id : threadIds) {
                    try {
                        TApplication.getInstance().getContentResolver().delete(
                                Uri.parse("content://mms-sms/conversations/" + id),
                                deleteLocked ? null : "locked=0", null);
                    } catch (Exception e) {
                        // a thread that cannot be deleted is skipped
                    }
                }
                finish(callback);
            }
        }).start();
    }

    /** Adds the numbers to, or removes them from, the spam list. */
    public final void updateBlockList(final ArrayList numbers, final boolean add, final CompletionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> addresses = new ArrayList<String>();
                for (Object number : numbers) {
                    addresses.add(String.valueOf(number));
                }
                if (add) {
                    markLocally(addresses, true);
                } else {
                    SpamSuspicionDao.clearFlags(addresses, addresses);
                    refresh();
                }
                finish(callback);
            }
        }).start();
    }
}
