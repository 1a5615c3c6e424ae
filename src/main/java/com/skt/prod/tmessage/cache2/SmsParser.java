/*
 * Classifies incoming text messages by running regular-expression patterns against their bodies
 * and records each match as a tagged statistics row. saveMessage or an outside caller feeds a
 * message into parseMessage as ContentValues. parseMessage picks a pattern list from the sender
 * type, the body length and the sender's company category, then hands it to applyRules. applyRules
 * calls matchPattern, which fills the same ContentValues with card-payment or delivery fields, and
 * storeRecord turns those values into a CardPaymentModel. notifyCategorized then updates ticker or
 * retention state, and the shared instance is reached through getInstance.
 */
package com.skt.prod.tmessage.cache2;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.StopWatch;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppStateManager;
import com.skt.prod.tmessage.business.BackgroundTaskManager;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.ExchangeRateManager;
import com.skt.prod.tmessage.business.ServerRequestTask;
import com.skt.prod.tmessage.business.SyncManager;
import com.skt.prod.tmessage.business.TaskQueue;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;
import com.skt.prod.tmessage.database.dao.InvoiceDao;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.dao.TagMsgDao;
import com.skt.prod.tmessage.database.model.CardPaymentModel;
import com.skt.prod.tmessage.database.model.CompanyDataModel;
import com.skt.prod.tmessage.database.model.CurrencyCode;
import com.skt.prod.tmessage.database.model.DbQueryDataModel;
import com.skt.prod.tmessage.database.model.DeliveryDataModel;
import com.skt.prod.tmessage.database.model.PatternModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.FilterPattern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsParser {
    /**
     * Set by notifyCategorized when the non-default-app retention count reaches 1, 10 or 20, and
     * set back to null by clearQueue.
     */
    RetentionNotiTask retentionNotifier;

    /**
     * Fills knownSenders with raw numeric addresses. parseMessage only ever checks their keys with
     * containsKey, so the label values are never read here.
     */
    SmsParser() {
        contentResolver = TApplication.getInstance().getContentResolver();
        // In parseMessage step 3, a single run of four digits anywhere in the body (find, not
        // matches) chooses pattern group 1 over group 5.
        fourDigitPattern = Pattern.compile("\\d{4}");
        knownSenders.put("0263536712", "서버애");
        knownSenders.put("0000", "서버장애");
        knownSenders.put("0101004", "서버장애");

        knownSenders.put("05118118475", "ACME네트워크운영");
        knownSenders.put("051811845", "ACME네트워크운영");
        knownSenders.put("05118475", "ACME네트워크운영");
        knownSenders.put("0107301380", "ACME네트워크운영");
        knownSenders.put("053652793", "ACME네트워크운영");
        knownSenders.put("042330825", "ACME네트워크운영");
        knownSenders.put("0243305825", "ACME네트워크운영");
        knownSenders.put("02829297", "ACME네트워크운영");
        knownSenders.put("0108292454", "ACME네트워크운영");
        knownSenders.put("05181184875", "ACME네트워크운영");
        knownSenders.put("0289292980", "ACME네트워크운영");
        knownSenders.put("02829284", "ACME네트워크운영");
        knownSenders.put("02829840", "ACME네트워크운영");
        knownSenders.put("051184118475", "ACME네트워크운영");
        knownSenders.put("02892454", "ACME네트워크운영");
        knownSenders.put("051811475", "ACME네트워크운영");
        knownSenders.put("0108292977", "ACME네트워크운영");
        knownSenders.put("042305825", "ACME네트워크운영");
        knownSenders.put("0282592980", "ACME네트워크운영");
        knownSenders.put("0282929080", "ACME네트워크운영");
        knownSenders.put("062958585", "ACME네트워크운영");
        knownSenders.put("0316015828", "ACME네트워크운영");
        knownSenders.put("0234087181", "ACME네트워크운영");

        knownSenders.put("01278999999", "Tmap운영");
        knownSenders.put("01048790951", "Tmap운영");
        knownSenders.put("0261192526", "Tmap운영");
        knownSenders.put("0261192527", "Tmap운영");
    }

    private ContentResolver contentResolver = null;
    private Pattern fourDigitPattern = null;
    /**
     * Keys are compared exactly against the unformatted address from ContentValues, so the same
     * number written with separators does not hit.
     */
    private final HashMap knownSenders = new HashMap();
    private static String emptyText = "";

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and the JVM's
     * class initialization makes that creation run once.
     */
    private static class NotificationManagerHolder {
        private static final SmsParser instance =
                new SmsParser();
    }

    public static SmsParser getInstance() {
        return NotificationManagerHolder.instance;
    }

    // Drops the retention notice task once it has run.
    final void clearQueue() {
        retentionNotifier = null;
    }

    /**
     * Ignores null, OEM-type, sent and slideshow messages. It copies the fields into the
     * ContentValues keys that parseMessage and storeRecord read, then parses with saveFlag and
     * isSyncing both false. Records are therefore written at once and the message's categorized
     * column is updated.
     */
    public final void saveMessage(ChatMessage message) {
        if (message == null || message.isOemType() || message.isSent() || message.isSlideshow()) return;

        ContentValues cv = new ContentValues();
        cv.put("protocol", message.messageType);
        cv.put("thread_id", message.threadId);
        cv.put("address", message.address);
        // A null body becomes an empty body, which gives a length of 0 and strength 0, so no
        // pattern matching runs.
        cv.put("body", message.text == null ? "" : message.text);
        cv.put("date", message.getUpdatedAt());
        cv.put("m_id", message.messageId);
        cv.put("msg_id", message.id);
        parseMessage(message.id, cv, false, false);
    }

    /**
     * 업체 주소들의 스레드 ID를 쉼표로 구분한 문자열로 반환한다.
     */
    static String collectMessageIds() {
        // Only positive thread ids are kept, so company numbers without a conversation are left
        // out.
        final ArrayList<Long> ids = new ArrayList<Long>();
        final ArrayList<String> companyNumbers = AddressInfoDao.getCompanyAddresses();
        for (String eachNumber : companyNumbers) {
            long threadId = ConversationCache.getInstance().getThreadIdFromAddresses(eachNumber, null, true);
            if (threadId > 0) ids.add(threadId);
        }
        // List.toString gives "[12, 40]", and stripping the brackets leaves "12, 40".
        return ids.toString().replace("[", "").replace("]", "");
    }

    /**
     * 메시지를 패턴에 매칭해 분류하고, 분류 결과를 저장한다. <br />
     * saveFlag가 아니면 메시지의 분류 여부를 갱신한다.
     */
    public final ArrayList<DbQueryDataModel> parseMessage(long messageId,
                                                          ContentValues cv, boolean saveFlag, boolean isSyncing) {
        // Becomes non-zero once a pattern or fallback category accepts the message. It decides the
        // categorized value at the end and whether a block notice is sent.
        int paymentSaved = 0;
        ArrayList<DbQueryDataModel> saved = new ArrayList<DbQueryDataModel>();

        String content = cv.getAsString("body");
        // Length bands: 21–100 characters give 1, 101–299 give 2, 301–1499 give 3. Any other
        // length, including exactly 300, stays 0 and skips all matching.
        int contentLength = TextValidator.isNotEmpty(content) ? content.length() : 0;
        int strength = 0;
        if (20 < contentLength && contentLength <= 100) {
            strength = 1; // 짧은 메시지
        } else if (100 < contentLength && contentLength < 300) {
            strength = 2; // 중간 메시지
        } else if (300 < contentLength && contentLength < 1500) {
            strength = 3; // 긴 메시지
        }

        String address = cv.getAsString("address");
        boolean isNumberUnknownSender;
        // Unknown senders count as numeric. Otherwise an address with no letters counts, unless it
        // is a key in knownSenders.
        if (PhoneNumberFormatter.isUnknownSender(address)) {
            isNumberUnknownSender = true;
        } else {
            isNumberUnknownSender = !TextValidator.containsLetter(address);
            if (isNumberUnknownSender && knownSenders.containsKey(address)) {
                isNumberUnknownSender = false; // 등록된 운영 번호는 카테고리 분석 예외.
            }
        }

        // Only numeric senders with a non-zero strength are matched. Everything else falls through
        // to the block-list check with paymentSaved still 0.
        if (strength != 0 && isNumberUnknownSender) {
            ArrayList<FilterPattern> pps = new ArrayList<FilterPattern>();
            // Unknown senders get only the group 5 patterns, with no company lookup.
            if (PhoneNumberFormatter.isUnknownSender(address)) {
                pps.addAll(PatternCache.getInstance().getPatternsByGroup(5L));
                paymentSaved = applyRules(saved, pps, cv, saveFlag, isSyncing);
            } else {
                // Resets the retention count unless this is a sync-time batch save (saveFlag and
                // isSyncing both true).
                if (!saveFlag || !isSyncing) {
                    if (DefaultSmsHelper.isDefaultApp()) {
                        AppPreferences.getInstance().setRetentionCount(0);
                    }
                }

                // 1. 업체 정보 조회
                String formattedAddress = PhoneNumberFormatter.formatPhoneNumber(address);
                // The lookup uses the formatted address. A missing company leaves categoryId 0,
                // and then none of the category-based fallbacks below apply.
                CompanyDataModel company = SpamCache.getInstance().getInfo(formattedAddress, true);
                int categoryId = company != null ? company.categoryId : 0;  // 업체의 카테고리

                // 2. 짧은 메시지: 업체별 패턴 수집.
                if (strength == 1 && company != null) {
                    // company_id in cv is the key matchPattern later uses to cache successful card
                    // patterns for this company.
                    if (company.companyId > 0) {
                        cv.put("company_id", company.companyId);

                        // 업체별로 이전에 매칭된 패턴
                        PatternCache patternCache = PatternCache.getInstance();
                        ArrayList<FilterPattern> customPatternsPerCompany = new ArrayList<FilterPattern>();
                        ConcurrentHashMap cachedPatterns = (ConcurrentHashMap) patternCache.resultCache.get(company.companyId);
                        if (cachedPatterns != null) customPatternsPerCompany.addAll(cachedPatterns.values());
                        pps.addAll(customPatternsPerCompany);
                        // 업체별 기본 패턴
                        ArrayList<FilterPattern> filterPatternsPerCompany = PatternCache.getInstance().getPatterns(company.companyId);
                        if (!TextValidator.isEmpty(filterPatternsPerCompany)) pps.addAll(filterPatternsPerCompany);
                        // 일반 패턴
                        pps.addAll(PatternCache.getInstance().getPatternsByGroup(5L));
                    }
                    // This runs even when companyId is 0, as long as a company record exists.
                    if (categoryId > 0 && !MessageCacheManager.isOutboxType(categoryId)) {
                        ArrayList<FilterPattern> patternsPerEachCategory = PatternCache.getInstance().getPatternsByGroup(categoryId);
                        if (!TextValidator.isEmpty(patternsPerEachCategory)) pps.addAll(patternsPerEachCategory);
                    }
                }

                // Strength 1 and 2 take the pattern steps. Strength 2 never adds patterns above,
                // so it always reaches the four-digit choice below.
                if (strength != 3) {
                    // 3. 수집된 패턴이 없으면 숫자 4자리 여부로 패턴 그룹 선택.
                    if (TextValidator.isEmpty(pps)) {
                        Matcher matcher = fourDigitPattern.matcher(content);
                        if (matcher != null && matcher.find()) {
                            pps.addAll(PatternCache.getInstance().getPatternsByGroup(1L));
                        } else {
                            pps.addAll(PatternCache.getInstance().getPatternsByGroup(5L));
                        }
                    }

                    // 4. 패턴 적용.
                    paymentSaved = applyRules(saved, pps, cv, saveFlag, isSyncing);

                    // 5. 매칭되지 않았으면 카테고리 6으로 저장.
                    if (paymentSaved == 0 && MessageCacheManager.isQueuedType(categoryId)) {
                        DbQueryDataModel saveModel = saveResult(cv, saveFlag, isSyncing, 6);
                        if (saveModel != null) {
                            saved.add(saveModel);
                            // This is written after saveResult has read cv, so it reaches only
                            // later readers of cv, not the stored record.
                            cv.put("matching_type", 600);
                        }
                        paymentSaved++;
                    }

                    // 6. 매칭되지 않았으면 그룹 4 패턴 적용.
                    if (paymentSaved == 0 && MessageCacheManager.isOutboxType(categoryId)) {
                        // Outbox-type categories get one more try with the group 4 patterns.
                        ArrayList<FilterPattern> patternsPerEachCategory = PatternCache.getInstance().getPatternsByGroup(4L);
                        paymentSaved = applyRules(saved, patternsPerEachCategory, cv, saveFlag, isSyncing);
                    }
                } else if (MessageCacheManager.isOutboxType(categoryId)
                        || MessageCacheManager.isQueuedType(categoryId)) { // 긴 메시지는 업체 카테고리로 바로 저장.
                    // Strength 3 skips matching. For a category 3 company, for example, the record
                    // is stored as category 3 and matching_type becomes 300.
                    DbQueryDataModel saveModel = saveResult(cv, saveFlag, isSyncing, categoryId);
                    if (saveModel != null) {
                        saved.add(saveModel);
                        cv.put("matching_type", categoryId * 100);
                    }
                    paymentSaved = 1;
                } else {
                    paymentSaved = 0;
                }
            }
        }

        // 패턴에 매칭되지 않은 차단 번호 메시지.
        if (paymentSaved == 0 && (!saveFlag || !isSyncing)
                && BlockListManager.getInstance().isBlocked(address, true)) {
            notifyCategorized(1006,
                    saveFlag, isSyncing,
                    cv.getAsLong("msg_id"));
        }

        // Direct mode marks the message as 2 when something was saved and 1 when nothing was. In
        // batch mode the caller receives the operations instead.
        if (!saveFlag) {
            ContentValues updateContent = new ContentValues();
            int categorized = paymentSaved > 0 ? 2 : 1;
            updateContent.put("categorized", categorized);
            MessageDao.updateMessage(messageId, updateContent, false);
        }
        // Entries are added only when saveFlag is true, because saveResult returns null otherwise.
        return saved;
    }

    /**
     * Returns the first pattern whose precondition allows the body and whose regex finds a match,
     * after copying the match details into cv. A card-type match without card fields, or a
     * delivery-type match without a delivery number, returns null at once rather than trying the
     * next pattern. checkCategorized only sets the invoice's migrationMessage flag.
     */
    public static FilterPattern matchPattern(ArrayList<FilterPattern> patterns,
                                             ContentValues cv,
                                             boolean checkCategorized) {
        if (cv == null || !cv.containsKey("body")) return null;
        String body = cv.getAsString("body");
        if (TextValidator.isEmpty(body)) return null;
        // Matching runs on the trimmed body, so precondition matches() ignores leading and
        // trailing whitespace.
        String content = body.trim();

        FilterPattern result = null;
        // With no company_id, card matches are cached under company 0.
        long companyId = cv.containsKey("company_id") ?
                cv.getAsLong("company_id") : 0l;
        new StopWatch((byte) 0);
        if (patterns != null) {
            for (Iterator<FilterPattern> it = patterns.iterator(); it.hasNext(); ) {
                result = it.next();
                System.currentTimeMillis();
                // 전제조건 정규식 결과에 따라 제외되거나 패턴이 없으면 건너뛴다.
                if (result == null ||
                        (result.getPrecondPattern() != null &&
                                ((result.getPrecondPattern().matcher(content).matches() && result.precondCd == 1)
                                        || (!result.getPrecondPattern().matcher(content).matches() && result.precondCd == 0))) ||
                        (result == null || result.getPattern() == null)) continue;

                Matcher matcher = result.getPattern().matcher(content);
                if (matcher.find()) {
                    cv.put("pattern_id", result.patternId);
                    cv.put("matching_type", result.matchingType);  // 분석기준 (100, 200, 300 ..)
                    cv.put("precond_cd", result.precondCd);  // 전제조건 코드.
                    cv.put("precond_reg_exp", result.precondRegExp);  // 전제조건 정규식.
                    cv.put("pattern_regexp", result.patternRegexp);  // 패턴정규식.
                    cv.put("extra_info", result.extraInfo);  // 부가 정보.

                    // Integer division takes the hundreds digit: matchingType 302 gives category
                    // 3.
                    int categoryId = (result.matchingType / 100);
                    if (MessageCacheManager.isDraftType(categoryId)) {
                        boolean cardInfoExists = extractCardInfo(result, matcher, cv);
                        // extractCardInfo fails only when a configured group index is beyond the
                        // regex's group count.
                        if (!cardInfoExists) return null;
                        // 업체별로 매칭된 패턴을 캐시한다.
                        PatternCache patternCache = PatternCache.getInstance();
                        // resultCache maps a company id to a map of patternId to pattern.
                        // putIfAbsent keeps the first pattern stored for each id.
                        ConcurrentHashMap cachedPatterns = (ConcurrentHashMap) patternCache.resultCache.get(companyId);
                        if (cachedPatterns == null) {
                            ConcurrentHashMap newPatterns = new ConcurrentHashMap();
                            newPatterns.putIfAbsent(result.patternId, result);
                            patternCache.resultCache.putIfAbsent(companyId, newPatterns);
                            return result;
                        }
                        cachedPatterns.putIfAbsent(result.patternId, result);
                        return result;
                    }
                    if (MessageCacheManager.isQueuedType(categoryId)) {
                        boolean tagExists = false;
                        // The delivery number comes from the capture group named by
                        // DELIVERY_NUMBER_INDEX. The company phone comes from the pattern itself.
                        int nGroup = matcher.groupCount();
                        int numberIndex = result.getIntExtra("DELIVERY_NUMBER_INDEX");
                        String numberString = result.getDeliveryCompanyPhone();
                        if (numberIndex <= nGroup) {
                            String invoice = matcher.group(numberIndex);
                            if (!TextValidator.isEmpty(numberString) && !TextValidator.isEmpty(invoice)) {
                                cv.put("delivery_company", numberString);
                                cv.put("delivery_number", invoice);
                                tagExists = true;
                            }
                        }
                        if (!tagExists) return null; // 패턴에는 매칭됐지만, 택배 번호가 없음.

                        long millis = cv.getAsLong("date");
                        // 604,800,000 ms equals 7 × 24 × 60 × 60 × 1000. Older delivery messages
                        // still match but create no invoice.
                        if (millis > System.currentTimeMillis() - 604800000L) { // 1주일 이내 메시지.
                            DeliveryDataModel invoiceModel = new DeliveryDataModel();
                            invoiceModel.deliveryCompanyAddress = cv.getAsString("delivery_company");
                            invoiceModel.invoiceNumber = cv.getAsString("delivery_number");
                            invoiceModel.lastMessageAt = millis;
                            invoiceModel.lastMessageAddress = cv.getAsString("address");
                            invoiceModel.deliveryStatus = -1;
                            invoiceModel.hidden = 0;
                            // applyRules passes isSyncing here, so invoices made during a sync are
                            // flagged 1.
                            invoiceModel.migrationMessage = checkCategorized ? 1 : 0;

                            BackgroundTaskManager taskManager = BackgroundTaskManager.getInstance();
                            DeliveryDataModel existing = InvoiceDao.getInvoice(invoiceModel.deliveryCompanyAddress,
                                    invoiceModel.invoiceNumber);
                            if (existing == null) {
                                // A new invoice is inserted, and a server request is queued under
                                // the pending list's monitor. notify wakes one thread waiting on
                                // that list.
                                InvoiceDao.insertInvoice(invoiceModel);
                                TaskQueue taskQueue = taskManager.taskQueue;
                                ServerRequestTask task = new ServerRequestTask(taskManager, invoiceModel);
                                synchronized (taskQueue.pending) {
                                    taskQueue.pending.add(task);
                                    taskQueue.pending.notify();
                                }
                                String deliveryCompany = invoiceModel.deliveryCompanyAddress;
                                // A delivery company number not yet known to SpamCache is sent for
                                // sync.
                                if (TextValidator.isNotEmpty(deliveryCompany)
                                        && SpamCache.getInstance().getInfo(deliveryCompany, false) == null) {
                                    SyncManager.getInstance().syncNumber(deliveryCompany);
                                }
                                return result;
                            }
                            // 이미 등록된 택배는 최근 메시지 시간만 갱신한다.
                            ContentValues updateValues = new ContentValues();
                            // A repeated invoice only moves its last_message_at forward. No
                            // request is queued and no sync is started.
                            updateValues.put("last_message_at", invoiceModel.lastMessageAt);
                            InvoiceDao.updateInvoice(existing.id, updateValues);
                        }
                        return result;
                    }
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * 정규식에 매칭된 카드 결제 정보를 ContentValues에 저장한다.
     */
    private static boolean extractCardInfo(FilterPattern patternInfo,
                                           Matcher matcher,
                                           ContentValues cv) {
        boolean result = false;
        int nGroup = matcher.groupCount();

        // 패턴에서 파싱.
        int brandIndex = patternInfo.getIntExtra("CARD_BRAND_INDEX");
        int cardNumIndex = patternInfo.getIntExtra("CARD_NUM_INDEX");
        int paymentIndex = patternInfo.getIntExtra("CARD_PAYMENT_INDEX");
        int currencyIndex = patternInfo.getIntExtra("CARD_CURRENCY_INDEX");

        if (!(paymentIndex > nGroup || brandIndex > nGroup || currencyIndex > nGroup || cardNumIndex > nGroup)) {
            // 1. 카드번호
            if (cardNumIndex > 0) {
                String cardNum = matcher.group(cardNumIndex);
                if (TextValidator.isEmpty(cardNum)) cardNum = emptyText;
                cv.put("cardnum", cardNum.trim());
            }

            // 2. 결제금액
            String p = matcher.group(paymentIndex);
            // Keeps only digits and dots, so "1,234원" becomes "1234". An empty result makes
            // parseDouble throw, and payment then falls back to 0.0.
            p = p.replaceAll("[^.0-9]", ""); // 쉼표, 공백, 기타 문자등 제거.
            double payment;
            try {
                switch (patternInfo.matchingType) {
                    // Types 301 and 303 store positive amounts as negatives, so 15000 becomes
                    // -15000.0. Zero and negative values are kept as they are.
                    case 301: // 301, 303 유형은 음수화.
                    case 303:
                        payment = Double.parseDouble(p);
                        if (payment > 0) {
                            payment *= -1.0; // 양수 금액은 음수화.
                        }
                        break;
                    default:
                        payment = Double.parseDouble(p);
                        break;
                }
            } catch (NumberFormatException e) {
                // 숫자 이외 문자열등.
                e.getMessage();
                payment = 0.0;
            }

            // 3. 브랜드
            if (brandIndex > 0) {
                String brand = matcher.group(brandIndex);
                cv.put("brand", brand.trim());
            } else {
                // The brand and currency keys are always written on success. This lets
                // buildExtraInfo include them even when the pattern has no such group.
                cv.put("brand", emptyText);
            }

            // 4. 통화코드
            if (currencyIndex > 0) {
                String currency = matcher.group(currencyIndex);
                if (!TextValidator.isBlank(currency)) {
                    cv.put("currency", currency.trim());
                } else {
                    cv.put("currency", CurrencyCode.KRW.code);// 통화코드가 없으면 한국원화로 정의.
                }
            } else {
                cv.put("currency", CurrencyCode.KRW.code);// 통화코드가 없으면 한국원화로 정의.
            }

            // These cv entries are read again by storeRecord and buildExtraInfo.
            cv.put("payment", payment);

            result = true;
        }

        return result;
    }

    /**
     * Returns 1 when a usable pattern matched and 0 otherwise. A pattern with patternSet 1 counts
     * as no match.
     */
    private int applyRules(ArrayList<DbQueryDataModel> saved,
                           ArrayList<FilterPattern> pps,
                           ContentValues cv, boolean saveFlag, boolean isSyncing) {
        int result = 0;
        // The invoice count is taken before matchPattern, because matchPattern is what may insert
        // a new invoice.
        int invoicesBefore = InvoiceDao.getInvoices().size();
        PatternModel matchedPattern = matchPattern(pps, cv, isSyncing);
        if (matchedPattern != null && matchedPattern.patternSet != 1) {
            int category = matchedPattern.matchingType / 100;

            int before = 0;
            int after = 0;
            if (category == 6)
                before = invoicesBefore;

            DbQueryDataModel saveModel = saveResult(cv, saveFlag, isSyncing, category);
            if (saveModel != null) saved.add(saveModel);
            if (category == 6)
                after = InvoiceDao.getInvoices().size();

            // 카테고리 6은 새 택배가 등록된 경우에만 알린다.
            if (category != 6 || before != after) {
                notifyCategorized(category,
                        saveFlag, isSyncing,
                        cv.getAsLong("msg_id"));

            }
            result = 1;
        }
        return result;
    }

    /**
     * saveFlag인 경우에만 저장 결과를 반환한다.
     */
    private DbQueryDataModel saveResult(ContentValues cv,
                                        boolean saveFlag, boolean isSyncing, int category) {
        DbQueryDataModel savedModel = null;
        if (saveFlag) {
            savedModel = storeRecord(cv, true, isSyncing, category);
        } else {
            storeRecord(cv, false, isSyncing, category);
        }
        return savedModel;
    }

    /*
	 * 메시지 통계 DB 반영.
	 */
    private synchronized DbQueryDataModel storeRecord(ContentValues cv,
                                                      boolean saveFlag, boolean isSyncing, int category) {
        DbQueryDataModel resultModel = null;
        // 모델데이터 세팅.
        CardPaymentModel saveModel = new CardPaymentModel();
        long messageId = cv.containsKey("msg_id") ? cv.getAsLong("msg_id") : 0l;
        int protocol = cv.containsKey("protocol") ? cv.getAsInteger("protocol") : 0; // 0:sms (default).
        long date = cv.containsKey("date") ? cv.getAsLong("date") : 0l;
        long threadId = cv.containsKey("thread_id") ? cv.getAsLong("thread_id") : 0l;
        long patternId = cv.containsKey("pattern_id") ? cv.getAsLong("pattern_id") : 0l;
        String address = cv.containsKey("address") ? cv.getAsString("address") : null;
        String content = cv.containsKey("body") ? cv.getAsString("body") : null;
        String mid = cv.containsKey("m_id") ? cv.getAsString("m_id") : null;
        String brand = cv.containsKey("brand") ? cv.getAsString("brand") : null;
        String currency = cv.containsKey("currency") ? cv.getAsString("currency") : null;
        String cardnum = cv.containsKey("cardnum") ? cv.getAsString("cardnum") : null;
        double payment = cv.containsKey("payment") ? cv.getAsDouble("payment") : 0d;
        int matchingType = cv.containsKey("matching_type") ? cv.getAsInteger("matching_type") : 0;
        // Both strings are formatted in Korean time from the message date.
        String yyyyMM = DateUtils2.formatMillisKorea(date, "yyyyMM");
        String yyyyMMdd = DateUtils2.formatMillisKorea(date, "yyyyMMdd");

        // 302, 303 유형은 메시지 월이 현재 월보다 이전이면 일자를 00으로 설정한다.
        if (saveFlag && (matchingType == 302 || matchingType == 303)) {
            long nowMillis = System.currentTimeMillis();
            if (nowMillis > date) {
                String nowYyyyMM = DateUtils2.formatMillisKorea(nowMillis, "yyyyMM");
                if (Integer.parseInt(yyyyMM) < Integer.parseInt(nowYyyyMM))
                    yyyyMMdd = yyyyMM + "00";
            }
        }

        String patternRegexp = cv.containsKey("pattern_regexp") ? cv.getAsString("pattern_regexp") : null;
        String extinfo = cv.containsKey("extra_info") ? cv.getAsString("extra_info") : null;
        String terminal = cv.containsKey("delivery_company") ? cv.getAsString("delivery_company") : null;
        String invoice = cv.containsKey("delivery_number") ? cv.getAsString("delivery_number") : null;
        String precondCd = cv.containsKey("precond_cd") ? cv.getAsString("precond_cd") : null;
        String precondRegExp = cv.containsKey("precond_reg_exp") ? cv.getAsString("precond_reg_exp") : null;
        long companyId = cv.containsKey("company_id") ? cv.getAsLong("company_id") : 0l;
        saveModel.msgId = messageId;
        // Protocol 0 is "sms", and every other value is stored as "mms".
        saveModel.protocol = protocol == 0 ? "sms" : "mms";
        saveModel.date = date;
        saveModel.threadId = threadId;
        saveModel.address = address;
        saveModel.body = content;
        saveModel.patternId = patternId;
        saveModel.mId = mid;
        saveModel.companyId = companyId;
        saveModel.brand = brand;
        saveModel.currency = currency;
        saveModel.cardNumber = cardnum;
        saveModel.payment = payment;
        saveModel.matchingType = matchingType;
        saveModel.yyyymm = yyyyMM;
        saveModel.yyyymmdd = yyyyMMdd;
        saveModel.patternRegexp = patternRegexp;
        saveModel.extraInfo = extinfo;
        saveModel.precondCd = precondCd;
        saveModel.precondRegExp = precondRegExp;
        saveModel.deliveryCompany = terminal;
        saveModel.invoiceNumber = invoice;
        saveModel.patternResult = buildExtraInfo(cv);
        saveModel.categoryId = category;

        // While syncing, no duplicate check is made. Otherwise an existing row for the same
        // message and category yields null and nothing is written.
        if (!isSyncing && TagMsgDao.existsByMsgAndCategory(saveModel.msgId, category)) {
            // 이미 저장됨.
            resultModel = null;
        } else if (saveFlag) {
            // Builds the insert from TagMsgDao.toInsertOperation instead of writing, leaving the
            // write to the caller.
            resultModel = TagMsgDao.toInsertOperation(saveModel);
        } else {
            // DB 저장.
            TagMsgDao.insert(saveModel);

            // 환율 정보가 없는 날짜는 요청한다.
            if (saveModel.matchingType == 302
                    || saveModel.matchingType == 303) {
                ExchangeRateManager erm = ExchangeRateManager.getInstance();
                String rateDate = saveModel.yyyymmdd;
                if (!TextValidator.isEmpty(rateDate) && erm.getRateInfo(rateDate) == null) {
                    ArrayList<String> dates = new ArrayList<String>();
                    dates.add(rateDate);
                    ExchangeRateManager.requestRates(dates);
                }
            }
        }
        return resultModel;
    }

    /**
     * 카드결제 및 택배 정보를 한개의 JSON 문자열로 만든다.
     */
    public static String buildExtraInfo(ContentValues cv) {
        String extrainfo = null;
        HashMap<String, String> storedMap = new HashMap<String, String>();
        if (cv.containsKey("cardnum")) storedMap.put("CARD_NUM_INDEX", cv.getAsString("cardnum"));
        if (cv.containsKey("brand")) storedMap.put("CARD_BRAND_INDEX", cv.getAsString("brand"));
        if (cv.containsKey("payment")) storedMap.put("CARD_PAYMENT_INDEX", cv.getAsDouble("payment") + emptyText);
        if (cv.containsKey("currency")) storedMap.put("CARD_CURRENCY_INDEX", cv.getAsString("currency"));
        if (cv.containsKey("matching_type")) storedMap.put("MATCHING_TYPE", cv.getAsString("matching_type"));
        if (cv.containsKey("delivery_number")) storedMap.put("DELIVERY_NUMBER_INDEX", cv.getAsString("delivery_number"));
        if (cv.containsKey("delivery_company")) storedMap.put("DELIVERY_COMPANY_PHONE_NUMBER", cv.getAsString("delivery_company"));
        JSONObject obj = new JSONObject();
        for (Iterator<String> it = storedMap.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();

            try {
                // A JSONException is caught per key, so one failed put does not drop the remaining
                // fields.
                obj.put(key, storedMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        extrainfo = obj.toString();
        return extrainfo;
    }

    /**
     * 분류된 메시지에 대한 알림 상태를 갱신한다.
     */
    public final void notifyCategorized(int m_type, boolean saveFlag, boolean isSyncing, long msgId) {
        if (saveFlag && isSyncing) {
            return;
        }
        new StopWatch((byte) 0);
        if (m_type != 3
                && m_type != 6
                && m_type != 1006) {
            return;
        }

        if (DefaultSmsHelper.isDefaultApp()) {
            AppPreferences.getInstance().setRetentionCount(0);
            if (MessageCacheManager.containsCategory(m_type)) {
                AppStateManager.getInstance();
                if (1 == AppStateManager.getAppState()) {
                    // 차단 메시지와 스팸 구분.
                    if (m_type == 1006 && AppPreferences.getInstance().getBoolean("preference_key_is_setting_block_spam", true)) {
                        AppPreferences.getInstance().setCategorizedTicker(1012);
                    } else {
                        AppPreferences.getInstance().setCategorizedTicker(m_type);
                    }

                    AppPreferences.getInstance().set("preference_key_categorized_ticker_last_message_id", Long.valueOf(msgId));
                }
            }
        } else {
            if (MessageCacheManager.containsCategory(m_type)) {
                int retentionCount = AppPreferences.getInstance().getInt("preference_key_retention_count", 0);
                // The count is only raised while it is 20 or less. A stored 19 becomes 20 and
                // starts a task, while a stored 20 becomes 21, starts none, and then stops
                // changing.
                if (retentionCount <= 20) {
                    if (++retentionCount == 1 || retentionCount == 10 || retentionCount == 20) {
                        retentionNotifier = new RetentionNotiTask(this, m_type);
                        retentionNotifier.executeSerialOrParallel(false, null);
                    }
                    AppPreferences.getInstance().setRetentionCount(retentionCount);
                }
            }
        }
    }

}
