/*
 * Asks the server to remove the user report for a phone number. The constructor stores the number,
 * and getRequestBody returns null for a blank number and otherwise sends {"PHONE_NUMBER":number}.
 * The success and failure callbacks do nothing.
 */
package com.skt.prod.tmessage.network.userreport;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveUserReportTask extends ApiTask {

    /**
     * While this is false, TAG stays empty and the log sync below never runs.
     */
    private final static Boolean DEBUG = false;
    private static String TAG = "";
    static {
        if (DEBUG) { TAG = "RemoveUserReportTask"; }
    }

    //------------------------------------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param phoneNumber - 전화번호
     */
    public RemoveUserReportTask(final String phoneNumber) {
        // The number is stored as given; blank numbers are caught only in getRequestBody.
        super("web.yorum.api", "user_report", "RemoveUserReport");
        this.phoneNumber = phoneNumber;
    }

    //------------------------------------------------------------------------------------------------------------------
    // ApiTask 인터페이스
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public final JSONObject getRequestBody() {

        // 파라미터 검증
        if (TextValidator.isBlank(phoneNumber)) {
            // Null, empty and blank numbers all return null here instead of a body.
            return null;
        }

        JSONObject requestBody = null;
        try {
            requestBody = new JSONObject();
            requestBody.put("PHONE_NUMBER", phoneNumber);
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

    /** 전화번호 */
    private final String phoneNumber;

}
