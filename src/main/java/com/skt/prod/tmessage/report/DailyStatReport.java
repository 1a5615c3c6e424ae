/*
 * Assembles the daily usage report for the day starting at statDate. The body holds app, device
 * and default-app fields, a count of log entries recorded before today's start, the on/off state
 * of built-in categories, and message counts read from the database for that day. getRequestBody
 * calls buildCategorySettings and buildMessageStats; each catches its own JSONException and
 * returns whatever it built. A null LogBatch yields a null body, and neither callback does
 * anything.
 */
package com.skt.prod.tmessage.report;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.stat.model.LogBatch;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.SpamAddressModel;
import com.skt.prod.tmessage.model.CategoryItem;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 일일 사용 로그 전송 API.
 */
public final class DailyStatReport extends ApiTask {

    private static String blank = "";

    /**
     * Start of the reported day in epoch milliseconds. It sets CLIENT_STAT_YMDT and also the date
     * range queried for message counts.
     */
    private final long statDate;

    private final LogBatch statLog;

    public DailyStatReport(long statDate, LogBatch statLog) {
        super("TMESSAGE", "report"
                , "ReportClientDailyStat", "https://stat.service.example/tmgg/");
        this.statDate = statDate;
        this.statLog = statLog;
    }

    @Override
    public final JSONObject getRequestBody() {
        JSONObject data = null;
        if (statLog != null) {
            data = new JSONObject();
            try {
                String version = AppUtils.getAppVersionName();
                String defaultApp = DefaultSmsHelper.isDefaultApp() ? "ON" : "OFF";
                String telco = NetworkHelper.getSimOperatorName();
                String modelName = DeviceProfile.model;
                String modelVersion = DeviceProfile.getInstance().apiVersion;

                // 사용자 ID
                AppPreferences prefs = AppPreferences.getInstance();
                int userId = prefs.getInt("preference_auth_key_user_id", -1);

                // 기준 시각 이전에 기록된 항목 수
                int activeCount = 0;
                // ACTIVE_CNT counts entries whose timestamp is earlier than the start of the
                // current day. For example, entries at yesterday 10:00 and today 08:00 give 1. The
                // cast assumes the entries list holds Long values.
                if (!TextValidator.isEmpty(statLog.entries)) {
                    for (long d : (ArrayList<Long>) statLog.entries) {
                        // The day boundary is recomputed on every iteration.
                        if (d < DateUtils2.startOfDayMillis()) {
                            ++activeCount;
                        }
                    }
                }

                data.put("DEVICE_MODEL_NAME", modelName);
                data.put("CLIENT_VER", version);
                data.put("OS_VER", modelVersion);
                data.put("TELCO_NAME", telco);
                data.put("USER_ID", userId);
                data.put("CLIENT_STAT_YMDT", DateUtils2.formatIsoKorea(statDate));
                data.put("DEFAULT_APP_ON_OFF", defaultApp);
                data.put("ACTIVE_CNT", activeCount);
                data.put("CATEGORY_SETTING_LIST", buildCategorySettings());
                data.put("MESSAGE_CNT", buildMessageStats());

            } catch (JSONException e) {
                data = null;
            }
        }

        return data;
    }

    @Override
    public final void onSuccess(ApiResult rs) {

    }

    @Override
    public final void onFailure(ApiResult rs) {

    }

    /**
     * 카테고리별 On/Off 설정값
     */
    private static JSONArray buildCategorySettings() {
        JSONArray categoryList = new JSONArray();

        try {
            // Category 1 and custom categories are skipped, so the list holds only the other
            // built-in categories, each with ON or OFF taken from enabled.
            ArrayList<CategoryItem> items = MessageCacheManager.getAllCategories();
            for (int i = 0; i < items.size(); i++) {
                CategoryItem category = items.get(i);

                int categoryId = category.categoryId;
                if (categoryId == 1) {
                    continue; // 전체 카테고리는 포함 안함
                }

                // 커스텀 카테고리는 포함 안함
                if (MessageCacheManager.isCustomCategory(categoryId)) {
                    continue;
                }

                // "ON/OFF" 설정값
                boolean active = category.enabled;

                JSONObject cate = new JSONObject();
                cate.put("CATEGORY_ID", categoryId);
                cate.put("ON_OFF", active ? "ON" : "OFF");

                categoryList.put(cate);
            }
        } catch (JSONException ignore) {
        }

        return categoryList;
    }

    /**
     * 해당일에 저장된 메시지 통계
     */
    private JSONObject buildMessageStats() {
        final String ymdPattern = "yyyy-MM-dd";
        int sentMsgCnt = 0;
        int recvMsgCnt = 0;
        int blockedMsgCnt = 0;
        int spamCnt = 0;
        int smishingCnt = 0;
        int spamAdFilteredCnt = 0;
        // The range runs from the statDate day to the day 86400000 ms (24 hours) later, both as
        // yyyy-MM-dd strings, and is passed to both database queries.
        final String startYmd = DateUtils2.formatMillisKorea(statDate, ymdPattern);
        final String endYmd = DateUtils2.formatMillisKorea(statDate + 86400000L, ymdPattern);
        ArrayList<ChatMessage> messages = MessageDao.getMessagesInDateRange(startYmd, endYmd);
        for (ChatMessage message : messages) {
            // Sent messages are counted here and skip every received-message check below.
            if (message.isSent()) {
                ++sentMsgCnt;
                // 발신 메시지인 경우:
                continue;
            }

            // 수신 메시지:
            ++recvMsgCnt;

            // 차단 수신 건수
            if (message.isOemType()) {
                // BLOCK_RECV_CNT counts received messages whose isOemType is true, separately from
                // the spam checks below.
                ++blockedMsgCnt;
            }

            // 차단된 메시지 인 경우:
            final String address = message.address;
            // Spam counters change only when the address is blocked and its spam record reports
            // isSpam. spamCode 1 feeds spamCnt, 2 feeds spamAdFilteredCnt and 3 feeds smishingCnt;
            // other codes are not counted. Example: three received messages, one from a blocked
            // address with code 1, one with code 3 and one unblocked, give RECV_CNT 3, spamCnt 1
            // and smishingCnt 1.
            if (BlockListManager.getInstance().isBlocked(address, true)) {
                SpamAddressModel item = BlockListManager.getInstance().getSpamAddress(address, true);

                if (item != null && item.isSpam()) {
                    if (item.spamCode == 1) {
                        ++spamCnt;
                        continue;
                    }

                    if (item.spamCode == 2) {
                        ++spamAdFilteredCnt;
                        continue;
                    }

                    if (item.spamCode == 3) {
                        ++smishingCnt;
                    }
                }
            }
        }

        // Per-category received counts for the same range come straight from the DAO, one row per
        // map entry.
        final HashMap<Integer, Integer> categoryMap = MessageDao.getDateRangeSummary(startYmd, endYmd);

        JSONObject msgData = new JSONObject();
        try {
            msgData.put("SEND_CNT", sentMsgCnt);
            msgData.put("RECV_CNT", recvMsgCnt);

            JSONArray categoryRecvList = new JSONArray();
            for (Map.Entry<Integer, Integer> entry : categoryMap.entrySet()) {
                Integer category = entry.getKey();
                Integer total = entry.getValue();

                JSONObject cate = new JSONObject();
                cate.put("CATEGORY_ID", category);
                cate.put("CATEGORY_RECV_CNT", total);

                categoryRecvList.put(cate);
            }
            // A combined row under category 1006 is added only when at least one spam counter is
            // positive; in the example above it carries 2.
            if (spamAdFilteredCnt + smishingCnt + spamCnt > 0) {
                JSONObject cate = new JSONObject();
                cate.put("CATEGORY_ID", 1006);
                cate.put("CATEGORY_RECV_CNT", spamAdFilteredCnt + smishingCnt + spamCnt);

                categoryRecvList.put(cate);
            }
            msgData.put("CATEGORY_RECV_LIST", categoryRecvList);

            // 스펨 목록
            JSONArray spamRecvList = new JSONArray();
            JSONObject spamAd = new JSONObject();
            spamAd.put("SPAM_TYPE", 1); // 정보성광고 차단
            spamAd.put("SPAM_RECV_CNT", spamAdFilteredCnt); // 정보성광고 차단
            spamRecvList.put(spamAd);
            JSONObject spamOem = new JSONObject();
            spamOem.put("SPAM_TYPE", 2); // 스미싱
            spamOem.put("SPAM_RECV_CNT", smishingCnt); // 스미싱
            spamRecvList.put(spamOem);
            JSONObject spamUser = new JSONObject();
            spamUser.put("SPAM_TYPE", 3); // 단순차단
            spamUser.put("SPAM_RECV_CNT", spamCnt); // 단순차단
            spamRecvList.put(spamUser);
            msgData.put("SPAM_RECV_LIST", spamRecvList);

            msgData.put("BLOCK_RECV_CNT", blockedMsgCnt);

        } catch (JSONException ignore) {
        }

        // After a JSONException, msgData holds only the fields put before it.
        return msgData;
    }
}
