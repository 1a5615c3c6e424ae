/*
 * Posts one API call as a JSON object with HEADER and BODY members, reads the reply through
 * ApiUtils and maps its RET_CODE to an ApiResult. Codes 16002 and 16003 call
 * ApiTask.refreshAuthKey; if that succeeds, a second attempt follows with the header refilled with
 * the current auth fields, and needAuthRefresh carries that request between loop passes. Codes
 * 16000 and 16001 instead call DestroyUser.requestAuthKey and the application's auth-failure
 * handler.
 */
package com.skt.prod.tmessage.network.api;

import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.network.api.request.membership.DestroyUser;
import com.skt.prod.tmessage.network.AccessKey;
import com.skt.prod.tmessage.network.AccessKeyHolder;
import com.skt.prod.tmessage.network.HttpRequester;
import com.skt.prod.tmessage.network.HttpStatusException;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

final class HttpRequestSender {

    private static String placeholder = "";
    private final String url;
    private final JSONObject header;
    private final JSONObject body;
    /**
     * Set after a successful refresh so the next pass rewrites the auth fields before sending.
     */
    private boolean needAuthRefresh;

    public HttpRequestSender(final String url, final JSONObject header, final JSONObject body) {
        this.url = url;
        this.header = header;
        this.body = body;
        this.needAuthRefresh = false;
    }

    public final ApiResult send() {
        JSONObject requestBody;
        JSONObject json;
        int retCode;
        int retryCount = 0;

        // at most two attempts; a rejected access token is refreshed and the request sent again
        while (true) {
            // In a worked case, pass one gets 16002 and the refresh succeeds, then pass two gets
            // 16002 again and refreshes. The third pass lands here, so the result is 16003
            // whichever code came back.
            if (!(retryCount < 2)) {
                return ApiResult.of(16003, null);
            }

            retryCount++;

            try {
                if ((header == null) || (body == null)) {
                    requestBody = null;
                } else {
                    requestBody = new JSONObject();
                    requestBody.put("HEADER", header);
                    requestBody.put("BODY", body);
                }

                // Checked on every pass before sending; roaming on mobile data ends the call with
                // -1300 and no request.
                if (AppUtils.isRoamingOnMobile()) {
                    return ApiResult.of(-1300, null);
                }

                if (requestBody == null) {
                    return ApiResult.of(-1011, null);
                }

                // addAuthFields writes into the same header object, replacing the old ACCESS_TOKEN
                // with the currently stored one.
                if (needAuthRefresh) {
                    final JSONObject headerJson = requestBody.getJSONObject("HEADER");
                    AuthManager.getInstance().addAuthFields(headerJson);

                    requestBody.put("HEADER", headerJson);

                    needAuthRefresh = false;
                }

                final StringEntity entity = new StringEntity(requestBody.toString(), "UTF-8");
                entity.setContentType("application/json;charset=UTF-8");

                final AccessKey accessKey = AccessKeyHolder.accessKey;
                final HttpRequester requester = new HttpRequester();
                final String requestUrl = this.url;
                final HttpPost post = new HttpPost(requestUrl);
                post.setEntity(entity);

                // A blank reply parses to null, which getRetCode reports as -1004 and the default
                // branch returns.
                json = ApiUtils.parseResponse(requester.execute(post));

                retCode = ApiUtils.getRetCode(json);

                switch (retCode) {
                    // Only code 0 keeps the parsed response; every other outcome returns a null
                    // body.
                    case 0: {
                        return ApiResult.of(retCode, json);
                    }

                    case 2: {
                        return ApiResult.of(retCode, null);
                    }

                    case 16000: {
                        DestroyUser.requestAuthKey();
                        TApplication.getInstance().handleAuthFailure();

                        return ApiResult.of(16000, null);
                    }

                    case 16001: {
                        DestroyUser.requestAuthKey();
                        TApplication.getInstance().handleAuthFailure();

                        return ApiResult.of(16001, null);
                    }

                    case 16002: {
                        if (ApiTask.refreshAuthKey().code == 0) {
                            needAuthRefresh = true;
                        } else {
                            return ApiResult.of(16002, null);
                        }
                    }
                    // The break leaves only the switch, so the while loop makes the next attempt.
                    break;

                    case 16003: {
                        if (ApiTask.refreshAuthKey().code == 0) {
                            needAuthRefresh = true;
                        } else {
                            return ApiResult.of(16003, null);
                        }
                    }
                    break;

                    default:
                        return ApiResult.of(retCode, null);
                }
            } catch (final JSONException jsonException) {
                return ApiResult.of(-1004, null);
            } catch (final java.nio.charset.UnsupportedCharsetException reqException) {
                return ApiResult.of(-1001, null);
            } catch (final HttpStatusException failure) {
                return ApiResult.of(failure.statusCode, null);
            }
        }
    }
}
