/*
 * Requests the user report list for one phone number. The constructor stores the number only when
 * it is not blank. getRequestBody returns null instead of a body when no usable number is present,
 * and otherwise sends {"PHONE_NUMBER_LIST":[{"PHONE_NUMBER":number}]}. The success and failure
 * callbacks do nothing.
 */
package com.skt.prod.tmessage.network.userreport;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용자 평판 리스트 조회 API
 */
public final class GetUserReportListTask extends ApiTask {

    /**
     * While this is false, TAG stays empty and the log manager calls are skipped.
     */
    private final static Boolean DEBUG = false;
    private static String TAG = "";
    static {
        if (DEBUG) { TAG = "GetUserReportListTask"; }
    }

    //------------------------------------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param phoneNumber - 전화번호
     */
    public GetUserReportListTask(final String phoneNumber) {
        super("web.yorum.api", "user_report", "GetUserReportList");
        // A blank number leaves the list empty, so the list holds zero or one entry.
        if (false == TextValidator.isBlank(phoneNumber)) {
            phoneNumbers.add(phoneNumber);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // ApiTask 인터페이스
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public final JSONObject getRequestBody() {

        // 조회할 전화번호 없으면 전송하지 않는다.
        if (TextValidator.isEmpty(phoneNumbers)) {
            // An empty list gives null instead of a body.
            return null;
        }

        // 조회할 전화번호가 모두 빈 값이면 전송하지 않는다.
        boolean invalid = true;
        // Stops at the first non-blank number, so only a list made entirely of blank entries is
        // rejected.
        for (String phoneNumber : phoneNumbers) {
            if (false == TextValidator.isBlank(phoneNumber)) {
                invalid = false;
                break;
            }
        }
        if (invalid) {
            // Logs are closed before returning, and only when DEBUG is true.
            if (DEBUG) { LogFileManager.closeLogs(); }
            return null;
        }

        JSONObject requestBody = null;
        try {
            requestBody = new JSONObject();
            JSONArray phoneNumberListJsonArray = new JSONArray();
            // Every entry is sent as stored, in list order.
            for (String phoneNumber : phoneNumbers) {
                JSONObject phoneNumberJsonObject = new JSONObject();
                phoneNumberJsonObject.put("PHONE_NUMBER", phoneNumber);
                phoneNumberListJsonArray.put(phoneNumberJsonObject);
            }
            requestBody.put("PHONE_NUMBER_LIST", phoneNumberListJsonArray);
        } catch (JSONException exception) {
            // A JSONException also yields null, and logs are synced only when DEBUG is true.
            requestBody = null;
            if (DEBUG) { LogFileManager.syncLogs(); }
        }
        return requestBody;
    }

    @Override
    public final void onSuccess(ApiResult apiResult) {
    }

    @Override
    public final void onFailure(ApiResult apiResult) {
    }

    //------------------------------------------------------------------------------------------------------------------
    // field
    //------------------------------------------------------------------------------------------------------------------

    /** 전화번호 리스트 */
    private final ArrayList<String> phoneNumbers = new ArrayList<>();

}
