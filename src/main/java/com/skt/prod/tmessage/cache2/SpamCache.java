/*
 * Caches company information keyed by phone number and backs it with AddressInfoDao. It also
 * pushes server lookup results into spam records and conversation company ids. Building the
 * singleton starts two threads: one reloads the map from the database, and one loads the set of
 * company numbers. updateFromJson parses a response, saves spam and cheat records through
 * BlockListManager, then updates the map and the conversations, and notifies listeners of changes.
 * updateFromJson, loadNumbers and refresh synchronize on this cache, so they run one at a time.
 * getInfo and contains read the concurrent map without locking.
 */
package com.skt.prod.tmessage.cache2;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;
import com.skt.prod.tmessage.database.model.CanonicalAddressDataModel;
import com.skt.prod.tmessage.database.model.SpamAddressModel;
import com.skt.prod.tmessage.model.CompanyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpamCache {
    /**
     * getInfo formats its number before lookup, while contains, updateInfos and removeInfos use
     * keys exactly as given.
     */
    public final ConcurrentHashMap<String, CompanyModel> infoByPhone = new ConcurrentHashMap();
    /**
     * Rebuilt under this cache's monitor by loadNumbers; loaded is false while the rebuild runs.
     */
    public final HashSet<String> loadedNumbers = new HashSet();
    /**
     * True only while refresh clears and refills infoByPhone; getInfo skips its database fallback
     * while it is set.
     */
    private boolean updating = false;
    private static String logTag = "";
    public boolean loaded = false;

    public static SpamCache getInstance() {
        return SpamCacheHolder.instance;
    }

    /**
     * Constructing the cache through SpamCacheHolder begins both background loads immediately.
     */
    SpamCache() {
        this.startLoading();
    }


    /**
     * Expects BODY.INFO_LIST, an array whose entries carry PHONE_NUMBER and optional T114_INFO,
     * SPAM_INFO and THECHEAT_INFO objects. Results are collected first and persisted after the
     * loop, so a JSONException on any entry silently abandons the whole update, including entries
     * already parsed.
     */
    public synchronized void updateFromJson(JSONObject json) {
        try {
            ArrayList<String> numbers = new ArrayList();
            ArrayList<String> onlySpamQueryNumbers = new ArrayList();
            JSONObject body = (JSONObject)json.get("BODY");
            if (!body.isNull("INFO_LIST")) {
                ArrayList<CompanyModel> list = new ArrayList();
                ArrayList<SpamAddressModel> spamList = new ArrayList();
                JSONArray jsonList = (JSONArray)body.get("INFO_LIST");
                // Marker per number for updateCallTimes: 0 when company info was returned, and -1
                // when a non-empty number came back without it and must be purged.
                HashMap<String, Long> times = new HashMap();

                for(int i = 0; i < jsonList.length(); ++i) {
                    JSONObject obj = jsonList.getJSONObject(i);
                    String number = null;
                    if (obj.has("PHONE_NUMBER")) {
                        number = obj.getString("PHONE_NUMBER");
                    }

                    if (!obj.isNull("T114_INFO")) {
                        JSONObject infoObj = obj.getJSONObject("T114_INFO");
                        CompanyModel info = CompanyModel.fromJson(infoObj, number);
                        list.add(info);
                        times.put(number, 0L);
                    } else if (TextValidator.isNotEmpty(number)) {
                        times.put(number, -1L);
                    }

                    String formattedNumber = PhoneNumberFormatter.formatPhoneNumber(number);
                    // An existing record gets updatedAt set to now; it is saved only if it later
                    // ends up in spamList.
                    SpamAddressModel spamAddressModel = BlockListManager.getInstance().getSpamAddress(formattedNumber, true);
                    if (spamAddressModel != null) {
                        spamAddressModel.updatedAt = System.currentTimeMillis();
                    }

                    JSONObject infoObj;
                    int spamCode;
                    // A new record gets status 1 when the code is non-zero, otherwise the model's
                    // default. An existing record is raised to 1 for a positive code unless its
                    // status is 2, which is kept. For example, existing status 2 with SPAM_STATUS
                    // 3 keeps status 2 and stores spamCode 3.
                    if (!obj.isNull("SPAM_INFO")) {
                        infoObj = obj.getJSONObject("SPAM_INFO");
                        spamCode = infoObj.getInt("SPAM_STATUS");
                        if (spamAddressModel == null) {
                            spamAddressModel = new SpamAddressModel();
                            spamAddressModel.address = formattedNumber;
                            if (spamCode != 0) {
                                spamAddressModel.status = 1;
                            }
                        } else if (spamAddressModel.status != 2 && spamCode > 0) {
                            spamAddressModel.status = 1;
                        }

                        // Code 0 numbers go to clearSpamInfo's first list. Other codes store the
                        // code and both report counts, and each count defaults to 0 when its key
                        // is absent.
                        if (spamCode == 0) {
                            numbers.add(number);
                        } else {
                            spamAddressModel.spamCode = spamCode;
                            spamAddressModel.reportedCount = infoObj.has("SPAM_REPORT_CNT") ? infoObj.getInt("SPAM_REPORT_CNT") : 0;
                            spamAddressModel.unreportedCount = infoObj.has("SPAM_UNREPORT_CNT") ? infoObj.getInt("SPAM_UNREPORT_CNT") : 0;
                        }
                    }

                    if (!obj.isNull("THECHEAT_INFO")) {
                        if (spamAddressModel == null) {
                            spamAddressModel = new SpamAddressModel();
                            spamAddressModel.address = formattedNumber;
                        }

                        infoObj = obj.getJSONObject("THECHEAT_INFO");
                        // spamCode is reused here to hold the cheat report count.
                        spamCode = infoObj.getInt("REPORT_CNT");
                        String stuffName = infoObj.getString("STUFF_NAME");
                        int totalAmount = infoObj.getInt("TOTAL_AMOUNT");
                        String lastReportYmd = infoObj.getString("LAST_REPORT_YMD");
                        spamAddressModel.isCheat = true;
                        spamAddressModel.cheatReportCount = spamCode;
                        spamAddressModel.cheatStuffName = stuffName;
                        spamAddressModel.cheatTotalAmount = totalAmount;
                        spamAddressModel.cheatLastReportYmd = lastReportYmd;
                    } else {
                        // Every number without cheat data, including those with no SPAM_INFO, is
                        // queued here for clearSpamInfo.
                        onlySpamQueryNumbers.add(number);
                    }

                    // Records with neither a positive status nor a cheat flag are dropped, so a
                    // new record with spam code 0 is never saved.
                    if (spamAddressModel != null && (spamAddressModel.status > 0 || spamAddressModel.isCheat)) {
                        spamList.add(spamAddressModel);
                    }
                }

                BlockListManager.getInstance().saveSpamAddresses(spamList);
                BlockListManager.getInstance().clearSpamInfo(numbers, onlySpamQueryNumbers);
                // updateInfos must run before updateCallTimes, because updateCallTimes reads the
                // fresh company ids through getInfo.
                this.updateInfos(list);
                this.updateCallTimes(times);
            }
        } catch (JSONException e) {
        }

    }

    /**
     * For a -1 marker, it clears companyId on conversations that had one and removes the number
     * from the map and the database. For any other marker, it sets companyId to the cached
     * company's id, or to the marker itself (0) when nothing is cached. Example: {A: -1, B: 0},
     * with B cached as id 42. A's conversations with companyId 7 become 0 and A is deleted; B's
     * conversations become 42.
     */
    public void updateCallTimes(HashMap<String, Long> queriedNumbers) {
        boolean changed = false;
        Iterator it = queriedNumbers.keySet().iterator();
        ArrayList<CanonicalAddressDataModel> updated = new ArrayList();
        ArrayList<String> cachedNumbers = new ArrayList();

        while(it.hasNext()) {
            String number = (String)it.next();
            long maxCallTime = queriedNumbers.get(number);
            ArrayList<CanonicalAddressDataModel> conversations = ConversationCache.getInstance().getConversationsByCanonical(number);
            if (maxCallTime < 0L) {
                cachedNumbers.add(number);
            }

            for (CanonicalAddressDataModel model : conversations) {
                if (model == null) {
                    continue;
                }

                if (maxCallTime < 0L) {
                    if (model.companyId > 0L) {
                        model.companyId = 0L;
                        updated.add(model);
                    }
                } else {
                    // Passing false makes the lookup read only the in-memory map, never the
                    // database.
                    CompanyModel companyInfo = this.getInfo(number, false);
                    if (companyInfo != null) {
                        maxCallTime = companyInfo.id;
                    }

                    if (model.companyId != maxCallTime) {
                        model.companyId = maxCallTime;
                        updated.add(model);
                    }
                }
            }
        }

        // A single conversation-change notification covers both the removals and the updated
        // conversations.
        if (!TextValidator.isEmpty(cachedNumbers)) {
            this.removeInfos(cachedNumbers);
            changed = true;
        }

        if (!TextValidator.isEmpty(updated)) {
            ConversationCache.getInstance().updateAll(updated);
            changed = true;
        }

        if (changed) {
            ChangeNotifier.notifyConversationChanged();
        }

    }

    /**
     * Every entry is written to the database, even when unchanged. The map changes only for new or
     * unequal entries, and one notification is sent if at least one changed. An empty list does
     * nothing.
     */
    public void updateInfos(ArrayList<CompanyModel> list) {
        if (!TextValidator.isEmpty(list)) {
            int changedCount = 0;
            Iterator it = list.iterator();

            while(it.hasNext()) {
                CompanyModel info = (CompanyModel)it.next();
                AddressInfoDao.replaceAddressInfo(info);
                String number = info.address;
                boolean changed = false;
                if (this.infoByPhone.containsKey(number)) {
                    CompanyModel existInfo = this.infoByPhone.get(number);
                    if (!existInfo.equals(info)) {
                        this.infoByPhone.put(number, info);
                        changed = true;
                    }
                } else {
                    this.infoByPhone.put(number, info);
                    changed = true;
                }

                if (changed) {
                    ++changedCount;
                }
            }

            if (changedCount > 0) {
                ChangeNotifier.notifyConversationChanged();
            }
        }

    }

    public boolean contains(String number) {
        return this.infoByPhone.containsKey(number);
    }

    /**
     * Returns null for an empty number. On a map miss, it reads AddressInfoDao only when
     * loadFromDatabase is true and refresh is not mid-swap, and it caches any hit it finds. It
     * takes no lock.
     */
    public CompanyModel getInfo(String number, boolean loadFromDatabase) {
        CompanyModel info = null;
        if (TextValidator.isNotEmpty(number)) {
            number = PhoneNumberFormatter.formatPhoneNumber(number);
            info = this.infoByPhone.get(number);
            if (info == null && loadFromDatabase && !this.updating) {
                info = AddressInfoDao.findByAddress(number);
                if (info != null) {
                    this.infoByPhone.put(number, info);
                }
            }
        }

        return info;
    }

    /**
     * Skips empty numbers when removing them from the map, but passes the whole list to
     * deleteAddresses.
     */
    private void removeInfos(ArrayList<String> removednumbers) {
        if (!TextValidator.isEmpty(removednumbers)) {
            Iterator it = removednumbers.iterator();

            while(it.hasNext()) {
                String number = (String)it.next();
                if (TextValidator.isNotEmpty(number)) {
                    this.infoByPhone.remove(number);
                }
            }

            AddressInfoDao.deleteAddresses(removednumbers);
        }

    }

    /**
     * Both targets are synchronized on this cache, so refresh and loadNumbers never overlap, but
     * which one runs first is not fixed.
     */
    public void startLoading() {
        (new Thread(new RefreshTask(this))).start();
        (new Thread(new LoadTask(this))).start();
    }

    /**
     * Replaces loadedNumbers with the company addresses stored in the database, and sets loaded
     * only once the set is refilled.
     */
    public synchronized void loadNumbers() {
        ArrayList<String> numbers = AddressInfoDao.getCompanyAddresses();
        this.loaded = false;
        this.loadedNumbers.clear();
        this.loadedNumbers.addAll(numbers);
        this.loaded = true;
    }

    /**
     * Replaces the whole map with the database copy if the sizes differ, or if any database entry
     * is missing or unequal in memory, and then notifies once. Example: memory {A} and database
     * {A, B} have sizes 1 and 2, so the map is replaced. Equal contents leave the map alone and
     * send no notification.
     */
    synchronized void refresh() {
        ConcurrentHashMap<String, CompanyModel> reloadedList = AddressInfoDao.loadAddressInfoMap();
        ArrayList<CompanyModel> values = new ArrayList(reloadedList.values());
        boolean needUpdate;
        if (this.infoByPhone.size() != values.size()) {
            needUpdate = true;
        } else {
            needUpdate = false;
            Iterator<CompanyModel> it = values.iterator();

            while(it.hasNext()) {
                CompanyModel info = it.next();
                String key = info.address;
                if (!this.infoByPhone.containsKey(key) || !this.infoByPhone.get(key).equals(info)) {
                    needUpdate = true;
                    break;
                }
            }
        }

        if (needUpdate) {
            // The flag brackets the moment the map is empty after clear, keeping getInfo from
            // falling back to the database for every miss during the swap.
            this.updating = true;
            this.infoByPhone.clear();
            this.infoByPhone.putAll(reloadedList);
            ChangeNotifier.notifyConversationChanged();
            this.updating = false;
        }
    }
}
