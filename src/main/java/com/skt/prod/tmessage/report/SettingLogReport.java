/*
 * Reports the current values of six app settings as the STAT array of one upload body, together
 * with app, device and user identifiers. buildSettingList pairs each code in settingCodes with the
 * value at the same index in a freshly read value array. For the directory and directory-default
 * codes it also attaches a SET_OBJECTS entry, built by buildDirectoryObject and
 * buildDirectoryDetails, that lists category types. Every row shares one timestamp taken when the
 * list is built, and neither callback does anything.
 */
package com.skt.prod.tmessage.report;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.model.CategoryItem;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;
import com.skt.prod.tmessage.network.api.ApiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 주요 설정값 전송 API.
 */
public final class SettingLogReport extends ApiTask {

    private static String blank = "";

    /**
     * buildSettingList reads its values by the same index, so a code added here needs a matching
     * value there at the same position. Otherwise the loop throws ArrayIndexOutOfBoundsException,
     * which is not caught.
     */
    public static final String[] settingCodes = new String[]{
            "tmessage_default",     // 기본으로 설정 On/Off
            "tmessage_directory",   // 디렉토리 On/Off
            "tmessage_spam",        // 스팸차단 On/Off
            "tmessage_smishing",    // 스미싱차단 On/Off
            "tmessage_url",         // URL카드 자동변환 On/Off
            "tmessage_bg",          // 디렉토리 사용 기본값 On/Off
    };

    public SettingLogReport() {
        super("TMESSAGE", "report"
                , "UploadSettingLog", "https://stat.service.example/tmgg/");
    }

    @Override
    public final JSONObject getRequestBody() {

        JSONObject data = new JSONObject();
        try {
            String service = "tmessage";
            String appId = "tmessage";
            int logRevision = 1;
            String modelName = DeviceProfile.model;
            String appVersion = AppUtils.getAppVersionName();
            String deviceId = ApiUtils.getDeviceId();
            // -1 is sent as USER_ID when no user id has been stored.
            final int userId = AppPreferences.getInstance().getInt("preference_auth_key_user_id", -1);

            data.put("SERVICE_CD", service);
            data.put("APP_ID", appId);
            data.put("LOG_REV", logRevision);
            data.put("APP_VERSION", appVersion);
            data.put("VD_ID", deviceId);
            data.put("USER_ID", userId);
            data.put("DEVICE_MODEL", modelName);
            data.put("ENV", "RELEASE");
            data.put("STAT", buildSettingList());

        } catch (JSONException e) {
            data = null;
        }

        return data;
    }

    private static JSONArray buildSettingList() {
        // Values are "1" or "0". Both directory entries are always reported as "1", and the spam
        // and smishing flags count as on when the preference is unset.
        JSONArray jsonList = new JSONArray();

        // 현재값 불러와서 사용
        final String[] settingVals = new String[]{
                DefaultSmsHelper.isDefaultApp() ? "1" : "0" // 기본으로 설정 On/Off
                , "1" // 디렉토리 On/Off
                , AppPreferences.getInstance().getBoolean("preference_key_is_setting_block_spam", true) ? "1" : "0"    // 스팸차단 On/Off
                , AppPreferences.getInstance().getBoolean("preference_key_is_setting_block_smishing", true) ? "1" : "0" // 스미싱차단 On/Off
                , AppPreferences.getInstance().isUrlPreviewEnabled() ? "1" : "0" // URL카드 자동변환 On/Off
                , "1" // 디렉토리 사용 기본값 On/Off 값
        };

        // Taken once so that every row carries the same SET_TM.
        final String settingTime = DateUtils2.formatIsoKorea(System.currentTimeMillis());
        try {

            for (int i = 0; i < settingCodes.length; i++) {
                JSONObject jo = new JSONObject();
                jo.put("SET_CD", settingCodes[i]);
                jo.put("SET_VALUE", settingVals[i]);
                jo.put("SET_TM", settingTime);

                JSONArray setObjects = new JSONArray();
                // tmessage_directory lists the visible categories (argument 1) and tmessage_bg the
                // default categories (argument 2). Other codes get no SET_OBJECTS key because
                // their array stays empty.
                if (settingCodes[i].equals("tmessage_directory")) {
                    setObjects.put(buildDirectoryObject(1));
                }

                // 디렉토리 사용 기본값 On/Off 값
                if (settingCodes[i].equals("tmessage_bg")) {
                    setObjects.put(buildDirectoryObject(2));
                }

                if (setObjects.length() > 0) {
                    jo.put("SET_OBJECTS", setObjects);
                }

                jsonList.put(jo);
            }

        } catch (JSONException ignore) {
        }
        return jsonList;
    }

    /**
     * Wraps the category details under the fixed object id "directory"; a JSONException returns
     * whatever was put before it.
     */
    private static JSONObject buildDirectoryObject(int forDefaults) {
        JSONObject arrData = new JSONObject();
        try {
            arrData.put("SET_OBJECT_ID", "directory");
            arrData.put("SET_DETAILS", buildDirectoryDetails(forDefaults));
        } catch (JSONException ignore) {
        }
        return arrData;
    }

    private static JSONArray buildDirectoryDetails(int forDefaults) {
        JSONArray arrData = new JSONArray();
        try {
            ArrayList<CategoryItem> items;
            // Any argument other than 1 or 2 yields an empty detail list.
            if (forDefaults == 2) {
                items = MessageCacheManager.getDefaultCategories(); // 기본 설정 목록
            } else if (forDefaults == 1) {
                items = MessageCacheManager.getVisibleCategories();
            } else {
                items = new ArrayList();
            }

            boolean containCustom = false;
            for (int i = 0; i < items.size(); i++) {
                CategoryItem ic = items.get(i);

                int categoryId = ic.categoryId;
                // Only the first custom category produces a row, reported as "etc"; later custom
                // categories are skipped. For example, visible categories 1 and 3 plus two custom
                // ones give all, card, etc.
                if (containCustom && MessageCacheManager.isCustomCategory(categoryId)) {
                    // 사용자 카테고리는 한번에 묶기
                    continue;
                }

                JSONObject arrDetails = new JSONObject();
                arrDetails.put("SET_DETAIL_CD", "directory_type"); // 고정값

                // mapping sub-categories
                String modified = null;
                switch (categoryId) {
                    case 1:
                        modified = "all";
                        break;
                    case 3:
                        modified = "card";
                        break;
                    case 4:
                        modified = "shopping";
                        break;
                    case 5:
                        modified = "auth";
                        break;
                    case 6:
                        modified = "delivery";
                        break;
                    case 1006:
                        modified = "spam";
                        break;
                    // A non-custom id with no case leaves modified null. org.json's put with a
                    // null value stores nothing, so that row carries only SET_DETAIL_CD.
                    default:
                        // 사용자 정의 카테고리는 ETC로 보고함
                        if (MessageCacheManager.isCustomCategory(categoryId)) {
                            modified = "etc";
                        }
                        break;
                }

                arrDetails.put("SET_DETAIL_VALUE", modified);

                arrData.put(arrDetails);

                // 사용자 카테고리가 포함됨
                if (MessageCacheManager.isCustomCategory(categoryId)) {
                    containCustom = true;
                }
            }
        } catch (JSONException ignore) {
        }

        return arrData;
    }

    @Override
    public final void onSuccess(ApiResult rs) {

    }

    @Override
    public final void onFailure(ApiResult rs) {

    }
}
