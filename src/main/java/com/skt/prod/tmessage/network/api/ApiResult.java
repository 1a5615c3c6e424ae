/*
 * Holds one API call's outcome: an integer code, which ApiTask.isSuccess treats as success only
 * when it is 0, and the parsed JSON response or null.
 */
package com.skt.prod.tmessage.network.api;

import org.json.JSONObject;

public final class ApiResult {
    public int code = -1;
    public JSONObject body = null;

    public static ApiResult of(final int resultCode, final JSONObject resultBody) {
        final ApiResult apiResult = new ApiResult();

        apiResult.code = resultCode;
        apiResult.body = resultBody;

        return apiResult;
    }

    @Override
    public final String toString() {
        return "Result Code = "     + this.code +
                " Result Message = " + this.body;
    }
}
