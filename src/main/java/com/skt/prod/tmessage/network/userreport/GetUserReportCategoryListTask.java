/*
 * Requests the user report category list, sending the last lookup time as LAST_UPDATE_YMDT. The
 * constructor only stores that value, and getRequestBody builds the single-field body. The success
 * and failure callbacks do nothing with the response.
 */
package com.skt.prod.tmessage.network.userreport;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetUserReportCategoryListTask extends ApiTask {

    /**
     * Compile-time switch: while it is false, TAG stays empty and none of the log calls below run.
     */
    private final static Boolean DEBUG = false;
    private static String TAG = "";
    static {
        if (DEBUG) { TAG = "GetUserReportCategoryListTask"; }
    }

    //------------------------------------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param lastUpdateYmdt - 최종 조회 시점 (비어 있으면 빈 문자열로 전송)
     */
    public GetUserReportCategoryListTask(final String lastUpdateYmdt) {
        super("web.yorum.api", "user_report", "GetUserReportCategoryList");
        // Stored as given; blank values are handled only when the body is built.
        this.lastUpdateYmdt = lastUpdateYmdt;
    }

    //------------------------------------------------------------------------------------------------------------------
    // ApiTask 인터페이스
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public final JSONObject getRequestBody() {
        JSONObject requestBody = null;
        try {
            requestBody = new JSONObject();
            // Null, empty and blank values are all sent as "", so the key is always present in the
            // body.
            if (TextValidator.isBlank(lastUpdateYmdt)) {
                requestBody.put("LAST_UPDATE_YMDT", "");
            } else {
                requestBody.put("LAST_UPDATE_YMDT", lastUpdateYmdt);
            }
        } catch (JSONException exception) {
            // A JSONException yields a null body, and logs are synced only when DEBUG is true.
            requestBody = null;
            if (DEBUG) { LogFileManager.syncLogs(); }
        }
        return requestBody;
    }

    /**
     * Nothing is done with the response here.
     */
    @Override
    public final void onSuccess(ApiResult apiResult) {
    }

    @Override
    public final void onFailure(ApiResult apiResult) {
    }

    //------------------------------------------------------------------------------------------------------------------
    // field
    //------------------------------------------------------------------------------------------------------------------

    /** 최종 조회 시점 */
    private final String lastUpdateYmdt;

}
