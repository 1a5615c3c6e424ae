/*
 * Sends one user report for a phone number: the number, the code of the report type and a category
 * id. getRequestBody returns null rather than a body when the number is blank or the type is
 * neither HATE nor LIKE. The success and failure callbacks do nothing with the response.
 */
package com.skt.prod.tmessage.network.userreport;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.UserReportCategory;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class MergeUserReportTask extends ApiTask {

    /**
     * While this is false, TAG stays empty and the log manager calls are skipped.
     */
    private final static Boolean DEBUG = false;
    private static String TAG = "";
    static {
        if (DEBUG) { TAG = "MergeUserReportTask"; }
    }

    //------------------------------------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param phoneNumber - 전화번호
     * @param reportType - 신고 유형
     * @param categoryId - 유형의 카테고리 식별자
     */
    public MergeUserReportTask(final String phoneNumber, final UserReportCategory reportType, final long categoryId) {
        // Values are stored as given; all checks happen only in getRequestBody.
        super("web.yorum.api", "user_report", "MergeUserReport");
        this.phoneNumber = phoneNumber;
        this.reportType = reportType;
        this.categoryId = categoryId;
    }

    //------------------------------------------------------------------------------------------------------------------
    // ApiTask 인터페이스
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public final JSONObject getRequestBody() {

        // 파라미터 검증
        if (TextValidator.isBlank(phoneNumber)) {
            // Null, empty and blank numbers all end here.
            return null;
        }

        // HATE, LIKE 이외의 신고 유형은 전송하지 않는다.
        if ((UserReportCategory.HATE != reportType) &&
            (UserReportCategory.LIKE != reportType)) {
            if (DEBUG) { LogFileManager.closeLogs(); }
            return null;
        }

        JSONObject requestBody = null;
        try {
            requestBody = new JSONObject();
            requestBody.put("PHONE_NUMBER", phoneNumber);
            // The type's code field is sent, not the constant's name.
            requestBody.put("TYPE", reportType.code);
            // The category id goes out as a JSON number and is not checked against any range.
            requestBody.put("USER_REPORT_CATEGORY_ID", categoryId);
        } catch (JSONException exception) {
            requestBody = null;
            // A JSONException yields null, and logs are synced only when DEBUG is true.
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

    /** 신고 유형 */
    private final UserReportCategory reportType;

    /** 카테고리 식별자 */
    private final long categoryId;

}
