/*
 * Coordinates pattern sync and spam-info lookups for phone numbers. syncNumbers filters numbers,
 * splits them into batches of 100 run on SyncBatchRunnable threads, waits for all of them, then
 * reloads the spam cache and schedules a conversation refresh. syncUnsavedNumbers and
 * syncPendingNumbers collect conversation or blocked numbers and feed them into syncNumbers.
 * handleSyncResponse applies a pattern-sync body in a fixed order: update timestamps in
 * AppPreferences, then the company list, then currency aliases, then PatternCache.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.cache2.PatternCache;
import com.skt.prod.tmessage.cache2.SpamCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;
import com.skt.prod.tmessage.database.dao.ExchangeRateDao;
import com.skt.prod.tmessage.model.CompanyModel;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.exchangerate.GetT114SpamInfoTask;
import com.skt.prod.tmessage.pattern.PatternSyncRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncManager {
    private static String emptyString = "";

    SyncManager() {
    }

    public static SyncManager getInstance() {
        return SyncManagerHolder.instance;
    }

    /**
     * Runs the pattern sync request first and blocks on it. It then syncs every conversation
     * address that is not a stored company address. For example, addresses [A, B, C] with company
     * [B] syncs A and C. A null address list syncs nothing.
     */
    final void syncUnsavedNumbers() {
        syncPatternInfo();

        ConversationCache.getInstance();
        ArrayList allAddresses = ConversationCache.getAllAddresses();
        ArrayList companyAddresses = AddressInfoDao.getCompanyAddresses();
        if (allAddresses != null) {
            allAddresses.removeAll(companyAddresses);
            if (allAddresses.size() > 0) {
                syncNumbers(allAddresses);
            }
        }
    }

    /**
     * The request runs on the calling thread. A nonzero result code shows a toast and closes the
     * log files, but only when the debug-toast preference is on.
     */
    public static void syncPatternInfo() {
        ApiResult result = new PatternSyncRequest().executeRequest();
        if (result.code != 0 && AppPreferences.getInstance().getBoolean("preference_key_show_debug_toast", false)) {
            AppToast.showToast("[DEBUG] 패턴 동기화가 실패", 0, false);
            new StringBuilder("syncPatternInfo fail response =").append(result);
            LogFileManager.closeLogs();
        }
    }

    /**
     * Blank input is ignored. Otherwise the single number goes through the same filtered, batched
     * path as a list.
     */
    public final void syncNumber(String number) {
        if (!TextValidator.isBlank(number)) {
            ArrayList<String> numbers = new ArrayList();
            numbers.add(number);
            syncNumbers(numbers);
        }
    }

    /**
     * Filters the numbers, queries them in parallel batches and blocks until all batches report
     * done. The spam cache reload and conversation refresh run last, and nothing runs when every
     * number is filtered out.
     */
    public final void syncNumbers(ArrayList<String> telephones) {
        if (!TextValidator.isEmpty(telephones)) {
            // Passing false keeps numbers that appear in conversations. Because the input is
            // non-empty, filterNumbers returns a list rather than null here.
            telephones = filterNumbers(telephones, false);
            if (telephones.isEmpty()) {
                return;
            }
            int size = telephones.size();
            // Numbers are sent in batches of 100, each on its own thread; all threads start together
            int batchCount = (((size - 1) / 100) + 1);
            // The start latch has one count, so no batch thread sends anything until the loop has
            // created every thread. The done latch gets one count per batch.
            CountDownLatch startLatch = new CountDownLatch(1);
            CountDownLatch doneLatch = new CountDownLatch(batchCount);
            int batch = 0;
            while (batch < batchCount) {
                // For 250 numbers, batchCount is (249 / 100) + 1 = 3, and the ranges are [0,100),
                // [100,200) and [200,250). The last range is cut short by Math.min.
                int batchEnd = Math.min((batch + 1) * 100, size);
                ArrayList batchNumbers = new ArrayList();
                // Each thread gets its own copy of the sub-range, so it does not depend on the
                // telephones list after this point.
                batchNumbers.addAll(telephones.subList(batch * 100, batchEnd));
                new Thread(new SyncBatchRunnable(this, startLatch, doneLatch, batchNumbers)).start();
                
                batch++;
            }
            startLatch.countDown();
            try {
                // Blocks the caller until every batch has counted down. If interrupted, it stops
                // waiting and still goes on to reload the caches.
                doneLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Runs only after the wait, so the spam cache reload and conversation refresh follow
            // the batch requests.
            SpamCache.getInstance().startLoading();
            ConversationCache.getInstance().scheduleRefresh();
        }
    }

    /**
     * Runs filterNumbers with skipConversationAddresses set to true. The request runs on the
     * calling thread, and neither the spam cache nor conversations are refreshed afterwards.
     */
    public static void syncNumberNoFilter(String number) {
        if (!TextValidator.isEmpty((CharSequence) number)) {
            ArrayList<String> numbers = new ArrayList();
            numbers.add(number);
            ArrayList<String> filteredNumbers = filterNumbers(numbers, true);
            if (!TextValidator.isEmpty(filteredNumbers)) {
                new GetT114SpamInfoTask(filteredNumbers).executeRequest();
            }
        }
    }

    /**
     * Returns null for null or empty input, otherwise a list of formatted numbers. An entry is
     * dropped if it is an email, blank, contains a letter, or is the device's own number. It is
     * also dropped if its formatted form is already in the spam cache or it has a contact id above
     * 0. With skipConversationAddresses true, an entry is also dropped when
     * ConversationCache.removeByAddress returns true for it.
     */
    private static ArrayList<String> filterNumbers(ArrayList<String> addresses, boolean skipConversationAddresses) {
        ArrayList<String> filtered = null;
        if (!TextValidator.isEmpty(addresses)) {
            filtered = new ArrayList();
            Iterator it = addresses.iterator();
            while (it.hasNext()) {
                String address = (String) it.next();
                // valid is non-null only for entries that pass every check.
                Object valid = (TextValidator.isValidEmail(address) || TextValidator.isBlank(address) || TextValidator.containsLetter(address) || AppUtils.isOwnPhoneNumber(address)) ? null : 1;
                if (valid != null) {
                    String formattedNumber = PhoneNumberFormatter.formatPhoneNumber(address);
                    SpamCache spamCache = SpamCache.getInstance();
                    // The spam number set is loaded on first use, before the membership check
                    // below relies on it.
                    if (!spamCache.loaded) {
                        spamCache.loadNumbers();
                    }
                    // The spam lookup uses the formatted number, while the contact lookup uses the
                    // raw address.
                    if (!(spamCache.loadedNumbers.contains(formattedNumber) || ContactsCache.getInstance().getContactId(address) > 0)) {
                        if (skipConversationAddresses) {
                            ConversationCache.getInstance();
                            if (ConversationCache.removeByAddress(address)) {
                                continue;
                            }
                        }
                        filtered.add(formattedNumber);
                    }
                }
            }
        }
        return filtered;
    }

    /**
     * Every exception is swallowed, so whatever was applied before the failure stays applied. A
     * body without "BODY" makes get throw, and nothing is changed.
     */
    public static void handleSyncResponse(JSONObject response) {
        try {
            if (response != null) {
                JSONObject body = (JSONObject) response.get("BODY");
                if (body != null) {   
                    String ymdt = body.optString("UPDATE_YMDT");
                    String currency;
                    // Empty or missing timestamps leave the previously stored values in place.
                    if (TextValidator.isNotEmpty(ymdt)) {
                        AppPreferences.getInstance().set("preference_sync_pattern_last_update_ymdt", (Object) ymdt);
                    }
                    ymdt = body.optString("NEXT_SYNC_PATTERN_YMDT");
                    if (TextValidator.isNotEmpty(ymdt)) {
                        AppPreferences.getInstance().set("preference_sync_pattern_next_update_ymdt", (Object) ymdt);
                    }
                    
                    JSONArray companyList = body.optJSONArray("COMPANY_LIST");
                    if (companyList != null) {                        
                        syncCompanyList(companyList);
                    }
                    JSONArray currencyList = body.optJSONArray("CURRENCY_LIST");
                    if (currencyList != null) {
                        ExchangeRateManager exchangeRateManager = ExchangeRateManager.getInstance();
                        if (currencyList != null) {
                            // Builds a map from each alias word to its currency code. For example,
                            // CURRENCY "USD" with SIMILAR_WORD_LIST ["dollar", "$"] maps both
                            // words to "USD". A word listed under two currencies keeps the later
                            // one. Entries with an empty currency or no word list are skipped.
                            ConcurrentHashMap aliases = new ConcurrentHashMap();
                            int currencyCount = currencyList.length();
                            int i = 0;
                            while (i < currencyCount) {
                                JSONObject currencyEntry = currencyList.optJSONObject(i);
                                if (currencyEntry != null) {
                                    currency = currencyEntry.optString("CURRENCY");
                                    JSONArray similarWords = currencyEntry.optJSONArray("SIMILAR_WORD_LIST");
                                    if (!TextValidator.isEmpty((CharSequence) currency) && similarWords != null) {
                                        int wordCount = similarWords.length();
                                        int wordIndex = 0;
                                        while (wordIndex < wordCount) {
                                            String word = similarWords.optString(wordIndex);
                                            if (!TextValidator.isEmpty((CharSequence) word)) {
                                                aliases.put(word, currency);
                                            }
                                            wordIndex++;
                                        }
                                    }
                                }
                                i++;
                            }
                            // When no aliases are parsed, both the stored and the in-memory
                            // aliases stay unchanged. Otherwise the database table is replaced
                            // first, and then the in-memory map is cleared and refilled.
                            if (aliases.size() > 0) {
                                ExchangeRateDao.replaceCurrencies(aliases);
                                exchangeRateManager.currencyAliases.clear();
                                exchangeRateManager.currencyAliases.putAll(aliases);
                            }
                        }
                    }
                    // Reached only when none of the earlier steps threw, and it is given the whole
                    // body.
                    PatternCache.getInstance().load(body);
                }
            }
        } catch (Exception e) {  
        }
    }

    /**
     * Parses every company entry into per-number models and skips entries that are not JSON
     * objects. It returns true when it treats the list as changed.
     */
    private static boolean syncCompanyList(JSONArray companyList) {
        ArrayList companyModels = new ArrayList();
        int length = companyList.length();
        for (int i = 0; i < length; i++) {
            JSONObject company = null;
            try {
                company = companyList.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            companyModels.addAll(parseCompanies(company));
        }

        // The stored company list is replaced only when it differs from the received one
        boolean updated = true;
        HashMap companyAddressInfoMap = AddressInfoDao.getCompanyAddressInfoMap();
        // Compares entries only when the stored and received counts match. The list counts as
        // unchanged only if every received model equals the stored model for its address. For
        // example, 2 stored and 3 received stays updated without any comparison.
        if (companyAddressInfoMap.size() == companyModels.size()) {
            Iterator it = companyModels.iterator();
            while (true) {
                if (!it.hasNext()) {
                    updated = false;
                    break;
                }
                CompanyModel companyModel = (CompanyModel) it.next();
                String address = companyModel.address;
                if (!companyAddressInfoMap.containsKey(address) || !((CompanyModel) companyAddressInfoMap.get(address)).equals(companyModel)) {
                    break;
                }
            }
        }
        if (updated) {
            // A received empty list against a non-empty stored one is treated as changed, yet
            // nothing is deleted or written.
            if (!TextValidator.isEmpty(companyModels)) {
                // Old company addresses are removed before the new models are written into the
                // spam cache and loading restarts.
                AddressInfoDao.deleteCompanyAddresses();
                SpamCache.getInstance().updateInfos(companyModels);
                SpamCache.getInstance().startLoading();
                HashMap callTimes = new HashMap();
                Iterator it2 = companyModels.iterator();
                while (it2.hasNext()) {
                    // Every company address gets a call time of 0.
                    callTimes.put(((CompanyModel) it2.next()).address, Long.valueOf(0));
                }
                SpamCache.getInstance().updateCallTimes(callTimes);
            }
        } else if (AppPreferences.getInstance().getBoolean("preference_key_show_debug_toast", false)) {
            AppToast.showToast("[DEBUG] 패턴 동기화 CompanyList 바뀔게 없음 ", 0, false);
        }
        return updated;
    }

    /**
     * Produces one CompanyModel per phone entry, all sharing the company's id and name. A missing
     * COMPANY_ID becomes 0 through optInt. A missing COMPANY_NAME throws before the loop, which
     * gives an empty list. A bad phone entry stops the loop but keeps the models already parsed.
     */
    private static ArrayList<CompanyModel> parseCompanies(JSONObject company) {
        if (company == null) {
            return null;
        }
        ArrayList<CompanyModel> companyModels = new ArrayList();
        try {
            String companyName = company.getString("COMPANY_NAME");
            long companyId = (long) company.optInt("COMPANY_ID");
            if (company.has("PHONE_NUMBER_LIST")) {
                JSONArray phoneNumbers = company.optJSONArray("PHONE_NUMBER_LIST");
                if (phoneNumbers != null) {
                    int length = phoneNumbers.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject phoneEntry = phoneNumbers.getJSONObject(i);
                        companyModels.add(CompanyModel.fromJsonWithId(phoneEntry, phoneEntry.getString("PHONE_NUMBER"), companyId, companyName));
                    }
                }
            }
        } catch (JSONException e) {
        }
        return companyModels;
    }

    /**
     * Refreshes the block list before reading it, then sends the blocked numbers through the
     * filtered, batched syncNumbers path.
     */
    public final void syncPendingNumbers() {
        BlockListManager.refresh();
        ArrayList blockedNumbers = BlockListManager.getBlockedNumbers();
        if (!TextValidator.isEmpty(blockedNumbers)) {
            syncNumbers(blockedNumbers);
        }
    }
}
