/*
 * Turns Apache HTTP responses into JSON and status codes, and supplies a persistent device
 * identifier. parseResponse reads the whole body through readBody, and getRetCode then pulls
 * HEADER.RET_CODE out of the parsed object; each failure along the way becomes a negative code.
 * getDeviceId caches its value in preferences, so buildDeviceId runs only while no id is stored.
 */
package com.skt.prod.tmessage.network.api;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.network.HttpStatusException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiUtils {
    private static String placeholder = "";

    /**
     * Returns -1000 when HEADER is absent or null, and keeps the initial -1004 when anything
     * throws, for example on a null object from a blank response body or a header without
     * RET_CODE.
     */
    public static int getRetCode(JSONObject responseJson) {
        int retCode = -1004;

        try {
            if (responseJson.isNull("HEADER")) {
                retCode = -1000;
            } else {
                retCode = responseJson.getJSONObject("HEADER").getInt("RET_CODE");
            }
        } catch (Exception e) {

        }

        return retCode;
    }

    /**
     * A blank body yields null, and text starting with { is parsed. Text starting with [ fails
     * JSONObject parsing and maps to -1004, while any other text maps to -1000. Read failures,
     * including a null response or entity, map to -1003.
     */
    public static JSONObject parseResponse(final HttpResponse response) throws HttpStatusException {
        final String responseAsString;
        JSONObject result;

        try {
            responseAsString = readBody(response);

            if (TextValidator.isBlank(responseAsString)) {
                result = null;
            } else if (responseAsString.startsWith("{") || responseAsString.startsWith("[")) {
                result = new JSONObject(responseAsString);
            } else {
                throw new HttpStatusException(-1000);
            }
        } catch (final IOException e) {
            throw new HttpStatusException(-1003);
        } catch (final JSONException e) {
            throw new HttpStatusException(-1004);
        }

        return result;
    }

    private static String readBody(final HttpResponse response) throws IOException {
        String result;

        if ((response == null) || (response.getEntity() == null)) {
            throw new IOException("Http response null!!");
        }

        final HttpEntity responseEntity = response.getEntity();
        final StringBuilder responseBody = new StringBuilder();

        BufferedReader in = null;
        String buffer;
        try {
            in = new BufferedReader(
                    new InputStreamReader(
                            responseEntity.getContent()
                    )
            );
            // Lines are joined without separators and the result is trimmed, so line breaks in the
            // payload are lost.
            while ((buffer = in.readLine()) != null) {
                responseBody.append(buffer);
            }
            result = responseBody.toString().trim();
        } finally {
            // Close errors are ignored so they cannot replace the read result or an exception
            // already thrown.
            ApiUtils.closeQuietly(in);
        }

        return result;
    }

    private static void closeQuietly(final Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (final Exception ignored) {
            }
        }
    }


    private static final String ANID_PREFIX = "AN";
    // ANDROID_ID shared by many devices, so not usable as a device identifier
    private static final String NONCE_ANID  = "9774d56d682e549c";

    public static String getDeviceId() {
        String deviceId = AppPreferences.getInstance().getString("preference_device_unique_id", "");

        // An id is generated and stored only when no non-blank id is saved; later calls return the
        // stored value unchanged, including a random one.
        if (TextValidator.isBlank(deviceId)) {
            deviceId = buildDeviceId(TApplication.getInstance());

            AppPreferences.getInstance().set("preference_device_unique_id", deviceId);
        }

        return deviceId;
    }

    /**
     * Derives a name-based UUID from the Android ID followed by the user serial number, for
     * example the id with 0 appended on older releases. A blank or excluded Android ID, or any
     * exception, falls back to a random UUID, and either form is prefixed with AN-.
     */
    private static String buildDeviceId(final Context context) {
        String anid = null;

        try {
            final String androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
            if (!(TextValidator.isBlank(androidId))) {
                if (!NONCE_ANID.equals(androidId)) {
                    anid = UUID.nameUUIDFromBytes(
                            (androidId + getSerialNumber(context)).getBytes("utf8")
                    ).toString();
                }
            }
        } catch (Exception ignored) {

        }

        return String.format("%s-%s",
                ANID_PREFIX,
                anid == null
                        ? UUID.randomUUID().toString()
                        : anid
        );
    }


    /**
     * Returns 0 below API 17 or when the lookup throws, so the derived id then varies only with
     * the Android ID.
     */
    private static long getSerialNumber(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                return ((UserManager) context.
                        getSystemService(Context.USER_SERVICE)).
                                getSerialNumberForUser(android.os.Process.myUserHandle());
            } catch (Exception e) {

            }
        }
        return 0L;
    }
}
