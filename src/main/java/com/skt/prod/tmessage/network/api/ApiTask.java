/*
 * Runs one JSON API call as a configurable task: doInBackground calls executeRequest, and
 * onPostExecute hands the result to handleResult, which dispatches to the subclass's onSuccess or
 * onFailure. executeRequest checks the stored credentials and lets preprocessResult veto the call.
 * It then refreshes an expired access token, sends the request through HttpRequestSender and
 * finishes through postprocessResult. Subclasses supply the BODY via getRequestBody, while the
 * HEADER is built here from the service, domain and API names plus the auth fields. The static
 * refresh flag is shared by every task and by HttpRequestSender's retry path.
 */
package com.skt.prod.tmessage.network.api;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.auth.AccessTokenRequest;

import org.json.JSONObject;

public abstract class ApiTask extends ConfigurableTask {

    /**
     * Set while a token refresh is pending and reset only after a refresh succeeds, so after a
     * failed refresh later calls skip overwriting the stored token.
     */
    private static volatile boolean authRefreshing = false;
    private static String placeholder = "";
    private final String serviceName;
    private final String domain;
    private final String apiName;
    private final String baseUrl;
    private final boolean useAuth;
    public abstract JSONObject getRequestBody();


    public abstract void onSuccess(final ApiResult result);
    public abstract void onFailure(final ApiResult result);

    public ApiTask(final String aServiceName, final String aDomain, final String anApiName) {
        this(aServiceName, aDomain, anApiName, true);
    }

    public ApiTask(final String aServiceName, final String aDomain, final String anApiName, final String aBaseUrl) {
        this(aServiceName, aDomain, anApiName, true, aBaseUrl);
    }

    public ApiTask(final String aServiceName, final String aDomain, final String anApiName, final boolean shouldUseAuth) {
        this(aServiceName, aDomain, anApiName, shouldUseAuth, null);
    }

    private ApiTask(final String aServiceName, final String aDomain, final String anApiName, final boolean shouldUseAuth, final String aBaseUrl) {

        // Each of the three names must be non-blank; a blank one fails construction with
        // IllegalArgumentException.
        if (TextValidator.isBlank(aServiceName) || TextValidator.isBlank(aDomain) || TextValidator.isBlank(anApiName)) {
            throw new IllegalArgumentException("arguments have not to be NULL !!");
        }

        serviceName = aServiceName;
        domain = aDomain;
        apiName = anApiName;
        useAuth = shouldUseAuth;

        // A null or empty base URL falls back to the fixed default.
        if (TextValidator.isEmpty(aBaseUrl)) {
            baseUrl = "https://api.service.example/tmgg/";
        } else {
            baseUrl = aBaseUrl;
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }


    /**
     * Hook run before sending, given a code-0 result; returning any other code skips the network
     * step, but postprocessResult still runs on it.
     */
    public ApiResult preprocessResult(final ApiResult paramApiResult) {
        return paramApiResult;
    }



    public final ApiResult executeRequest() {
        ApiResult result;

        // Without stored user, device and auth ids and a password, the call ends with -1012 before
        // any hook runs.
        if (useAuth && !AuthManager.getInstance().hasAuthKey()) {
            return ApiResult.of(-1012, null);
        }

        result = this.preprocessResult(ApiResult.of(0, null));

        if (result.code == 0) {
            if (this.isCancelled()) {
                return ApiResult.of(-1013, null);
            }

            // An expired token is refreshed first; a failed refresh result is returned directly,
            // bypassing postprocessResult.
            if (useAuth && (!AuthManager.getInstance().isAccessTokenValid())) {
                result = refreshAuthKey();

                if (!isSuccess(result)) {
                    return result;
                }
            }

            result = new HttpRequestSender(
                    this.baseUrl,
                    buildRequestBody(),
                    getRequestBody()
            ).send();

            // With the debug preference on, a summary ending in SUCCEEDED is broadcast, or one
            // ending in FAIL / -1300 when the sender turned the call down for roaming.
            if (AppPreferences.getInstance().getBoolean("preference_key_show_debug_toast", false)) {
                String strInfo = "";
                strInfo += this.baseUrl + "/";
                strInfo += this.apiName + "/";
                strInfo += (result.code == 0) ? "SUCCEEDED" : ("FAIL / " + String.valueOf(result.code));

                ChangeNotifier.broadcastDevInfo(strInfo);
            }
        }

        result = this.postprocessResult(result);

        return result;
    }

    /**
     * Called from executeRequest and from HttpRequestSender on a rejected token; returns
     * requestAuthKey's result, where code 0 means the token check or request succeeded.
     */
    public static ApiResult refreshAuthKey() {
        // the stored access token is cleared only once until a refresh succeeds
        if (authRefreshing == false) {
            authRefreshing = true;

            AppPreferences.getInstance().set("preference_auth_key_access_token", placeholder);
        }

        final ApiResult result = requestAuthKey();

        if (isSuccess(result)) {
            authRefreshing = false;
        }

        return result;
    }

    /**
     * Synchronized so refreshers run one at a time, and validity is checked first, so once a token
     * is valid callers get code 0 without another AccessTokenRequest.
     */
    private static synchronized ApiResult requestAuthKey() {
        if (AuthManager.getInstance().isAccessTokenValid()) {
            return ApiResult.of(0, null);
        } else {
            return new AccessTokenRequest().executeRequest();
        }
    }

    /**
     * Any exception while filling the header is swallowed, so the header may hold only the fields
     * put before it.
     */
    private JSONObject buildRequestBody() {
        final JSONObject headerJson = new JSONObject();

        try {
            headerJson.put("SERVICE", this.serviceName);
            headerJson.put("DOMAIN", this.domain);
            headerJson.put("API", this.apiName);

            AuthManager.getInstance().addAuthFields(headerJson);

            headerJson.put("SERVICE_TYPE", 3);
            headerJson.put("CLIENT_VER", AppUtils.getAppVersionName());
            headerJson.put("VD_ID", ApiUtils.getDeviceId());
        } catch (Exception e) {

        }

        return headerJson;
    }


    public ApiResult postprocessResult(final ApiResult paramApiResult) {
        return paramApiResult;
    }


    /**
     * Calls the superclass onPostExecute before dispatching on isSuccess.
     */
    public void handleResult(final ApiResult paramApiResult) {
        super.onPostExecute(paramApiResult);

        if (isSuccess(paramApiResult)) {
            this.onSuccess(paramApiResult);
        } else {
            this.onFailure(paramApiResult);
        }
    }

    public static boolean isSuccess(final ApiResult result) {
        return result.code == 0;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return executeRequest();
    }

    @Override
    public void onPostExecute(Object aResult) {
        handleResult((ApiResult)aResult);
    }

}
