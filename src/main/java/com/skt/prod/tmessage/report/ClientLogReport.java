/*
 * Builds the client statistics report from a snapshot of StatReporter's recorded events: device
 * and app fields plus a PV array and a CLICK array. getRequestBody takes the snapshot and keeps it
 * in sentEvents, and onSuccess later removes exactly that snapshot from the reporter, so
 * getRequestBody must run before onSuccess for anything to be cleared. Each event goes into
 * exactly one of the two arrays, depending on isStart. On failure the events stay in the reporter
 * and can be sent by a later report.
 */
package com.skt.prod.tmessage.report;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.business.stat.model.StatEvent;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 페이지뷰,클릭수 로그 전송 API.
 */
public final class ClientLogReport extends ApiTask {

    private static String blank = "";

    /**
     * Holds the events included in the most recently built body. It starts empty, so a success
     * with no earlier getRequestBody removes nothing.
     */
    private ArrayList<StatEvent> sentEvents = new ArrayList<StatEvent>();

    public ClientLogReport() {
        super("TMESSAGE", "report"
                , "ReportClientLogStat", "https://stat.service.example/tmgg/");
    }

    @Override
    public final JSONObject getRequestBody() {

        // Copying into a new list gives onSuccess a fixed set to remove, while the reporter's own
        // list can keep changing.
        final ArrayList<StatEvent> events = new ArrayList();
        events.addAll(StatReporter.getInstance().getEvents());
        // Each call replaces the remembered set, so only the last body built decides what a later
        // success clears.
        sentEvents = events;

        JSONObject data = null;
        // When TextValidator reports no events, the method returns null instead of an empty body;
        // a JSONException while building also returns null.
        if (!TextValidator.isEmpty(events)) {
            data = new JSONObject();
            try {
                // 서비스명
                String service = "TMessage";
                // 기기 모델명
                String version = DeviceProfile.model;
                String deviceId = "";
                String clientType = "APP";
                // 앱 버전
                String appVersion = AppUtils.getAppVersionName();
                String osType = "ANDROID";
                // OS 버전
                String osVersion = DeviceProfile.getInstance().apiVersion;
                // 통신사
                String telco = NetworkHelper.getSimOperatorName();
                // 사용자 ID
                AppPreferences prefs = AppPreferences.getInstance();
                // -1 is sent as USER_ID when no user id has been stored.
                int userId = prefs.getInt("preference_auth_key_user_id", -1);

                data.put("SERVICE", service);
                data.put("DEVICE_MODEL_NAME", version);
                data.put("DEVICE_ID", deviceId);
                data.put("CLIENT_TYPE", clientType);
                data.put("CLIENT_VER", appVersion);
                data.put("OS_TYPE", osType);
                data.put("OS_VER", osVersion);
                data.put("TELCO_NAME", telco);
                data.put("USER_ID", userId);
                data.put("PV", buildPageViews(events));
                data.put("CLICK", buildClickLogs(events));

            } catch (JSONException e) {
                data = null;
            }
        }
        return data;
    }

    /**
     * Turns every event whose isStart is true into a page-view object with a start and an end
     * timestamp; events with isStart false are left for buildClickLogs.
     */
    private static JSONArray buildPageViews(ArrayList<StatEvent> events) {
        JSONArray array = new JSONArray();
        try {
            for (StatEvent event : events) {
                if (event.isStart) {
                    // Event as PageView
                    JSONObject jo = new JSONObject();
                    jo.put("START_YMDT", DateUtils2.formatIsoKorea(event.timeMillis));
                    // durationMillis holds the end time: addTimedEvent's callers pass the current time
                    jo.put("END_YMDT", DateUtils2.formatIsoKorea(event.durationMillis));
                    jo.put("PAGE_CODE", event.name); // 요청 페이지
                    jo.put("RREV_PAGE_CODE", ""); // 이전 페이지 (미사용)
                    jo.put("PREV_CLICK_OBJ_ID", ""); // 이전 클릭 오브젝트 (미사용)

                    array.put(jo);
                }
            }

        } catch (JSONException ignored) {
        } catch (Exception ignored) {
        }

        // Any exception is caught above, not only JSONException, so the array returned holds the
        // page views built before the failure.
        return array;
    }

    /**
     * Turns every event whose isStart is false into a click object, using its category as the
     * clicked object id. A JSONException stops the loop and returns the clicks built so far.
     */
    private static JSONArray buildClickLogs(ArrayList<StatEvent> events) {
        JSONArray array = new JSONArray();
        try {
            for (StatEvent event : events) {
                if (!event.isStart) {
                    // Event as clicked log
                    JSONObject jo = new JSONObject();
                    jo.put("CLICK_YMDT", DateUtils2.formatIsoKorea(event.timeMillis));
                    jo.put("PAGE_CODE", event.name); // 요청 페이지
                    jo.put("CLICK_OBJ_ID", event.category); // 클릭 오브젝트
                    jo.put("FUNC_CODE", "");

                    array.put(jo);
                }
            }

        } catch (JSONException ignored) {
        }

        return array;
    }

    @Override
    public final void onSuccess(ApiResult rs) {
        // clear stat events
        final StatReporter reporter = StatReporter.getInstance();
        // Under the reporter's lock, this removes only the events copied by getRequestBody;
        // any recorded after the copy was taken stay in the reporter.
        synchronized (reporter.lock) {
            // If getRequestBody was never called, sentEvents is empty and the reporter keeps all
            // its events.
            reporter.events.removeAll(sentEvents);
        }
    }

    /**
     * Nothing is cleared here, so the unsent events stay in the reporter.
     */
    @Override
    public final void onFailure(ApiResult rs) {

    }
}
