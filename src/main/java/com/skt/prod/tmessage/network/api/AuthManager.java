/*
 * Reads stored credentials from AppPreferences to decide whether the client has an auth key and a
 * live access token, and copies them into request headers. All its methods are static, so the
 * object from getInstance holds no state.
 */
package com.skt.prod.tmessage.network.api;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthManager {

    private static String placeholder = "";

    public static AuthManager getInstance() {
        return AuthManagerHolder.INSTANCE;
    }

    AuthManager() {
    }

    /**
     * Ids default to -1 when unset, so any missing id or an empty password makes this false.
     */
    public static boolean hasAuthKey() {
        final int userId = AppPreferences.getInstance().getInt("preference_auth_key_user_id", -1);
        final String password = AppPreferences.getInstance().getAuthPassword();
        final int deviceId = AppPreferences.getInstance().getInt("preference_auth_key_device_id", -1);
        final int authId = AppPreferences.getInstance().getInt("preference_auth_key_auth_id", -1);

        boolean result = (userId >= 0) && !TextValidator.isEmpty(password) && (deviceId >= 0) && (authId >= 0);

        return result;
    }

    /**
     * Mutates and returns the given header; unset ids are written as -1, replacing any earlier
     * values under the same keys.
     */
    public static JSONObject addAuthFields(final JSONObject headerJson) {
        try {
            headerJson.put("USER_ID", AppPreferences.getInstance().getInt("preference_auth_key_user_id", -1));
            headerJson.put("DEVICE_ID", AppPreferences.getInstance().getInt("preference_auth_key_device_id", -1));
            headerJson.put("AUTH_ID", AppPreferences.getInstance().getInt("preference_auth_key_auth_id", -1));
            headerJson.put("ACCESS_TOKEN", AppPreferences.getInstance().getAccessToken());
        } catch (final JSONException ignored) {
        }

        return headerJson;
    }

    public static boolean isAccessTokenValid() {
        final String accessToken = AppPreferences.getInstance().getAccessToken();
        final long accessTokenExpireYmdt = AppPreferences.getInstance().getLong("preference_auth_key_access_token_expire_ymdt", 0L);

        // With no stored expiry the default 0 applies, so a non-empty token counts as valid only
        // while getServerTimeGap returns at most 0.
        return !TextValidator.isEmpty(accessToken) && (DateUtils2.getServerTimeGap() <= accessTokenExpireYmdt);
    }
}
