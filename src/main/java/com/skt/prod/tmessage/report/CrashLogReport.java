/*
 * Sends one crash report whose body nests the given device-info object and the raw crash log
 * string. The body is null only if a JSONException occurs, and neither callback uses the result.
 */
package com.skt.prod.tmessage.report;

import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 크래시 로그를 전송 API.
 */
public final class CrashLogReport extends ApiTask {

    private static String blank = "";

    private final JSONObject deviceInfo;
    private final String crashLog;

    public CrashLogReport(JSONObject deviceInfo, String crashLog) {
        super("TMESSAGE", "report", "ReportCrashLog", "https://stat.service.example/tmgg/");
        this.deviceInfo = deviceInfo;
        this.crashLog = crashLog;
    }

    @Override
    public final JSONObject getRequestBody() {
        JSONObject data = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null deviceInfo or
            // crashLog is simply absent from the body.
            data.put("INPUT_DEVICE_INFO", deviceInfo);
            data.put("INPUT_CRASH_LOG", crashLog);

        } catch (JSONException e) {
            data = null;
        }
        return data;
    }

    @Override
    public final void onSuccess(ApiResult rs) {
    }

    @Override
    public final void onFailure(ApiResult rs) {
    }
}
