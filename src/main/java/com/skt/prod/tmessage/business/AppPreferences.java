/*
 * Typed accessors over the PrefsCache key-value store, reached through the single instance that
 * getInstance returns from AppPreferencesHolder. Each getter reads one fixed key and falls back to
 * a hard-coded default when nothing is stored. Setters write through set, or through setLater for
 * the exception-log values. A few setters also start work elsewhere, such as a conversation-change
 * notification and a settings log report. getAuthPassword and getNotiSoundPosition derive their
 * results from the stored value instead of returning it as is.
 */
package com.skt.prod.tmessage.business;

import android.media.RingtoneManager;
import android.net.Uri;

import com.skt.prod.comm.lib.common.ProdCommEncryption;
import com.skt.prod.comm.lib.device.PrefsCache;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.settings.alarm.RingtoneHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.report.SettingLogReport;

public final class AppPreferences extends PrefsCache {
    /**
     * Package-private, so code outside this package must go through getInstance to get the
     * instance.
     */
    AppPreferences() {
    }

    /**
     * The instance is created when AppPreferencesHolder is first initialized, which happens on the
     * first call here. Class initialization runs once, so concurrent first calls still get the
     * same object.
     */
    public static AppPreferences getInstance() {
        return AppPreferencesHolder.instance;
    }

    /**
     * Same effect as clear(): both delegate directly to PrefsCache.clear().
     */
    public final void reset() {
        super.clear();
    }

    @Override
    public final void clear() {
        super.clear();
    }

    public final String getAppVersion() {
        return getString("preference_app_version", "0.0.0");
    }

    public final String getOsVersion() {
        return getString("preference_os_version", "ics");
    }

    public final String getBuildIncremental() {
        return getString("preference_build_incremental", "unknown");
    }

    public final String getPhoneNumber() {
        return getString("preference_phone_number", "01012345678");
    }

    public final String getTelcoName() {
        return getString("preference_telco_name", "");
    }

    /**
     * The exception-log count and time are written with setLater, while most other setters here
     * use set.
     */
    public final void setExceptionLogCount(int count) {
        setLater("preference_exception_log_last_count", Integer.valueOf(count));
    }


    public final void setExceptionLogTime(long time) {
        setLater("preference_exception_log_last_time", Long.valueOf(time));
    }

    /**
     * A stored value has one of two forms. If it starts with the six-character marker,
     * substring(6) strips exactly that marker and the rest is returned as plain text, so
     * "x3bfz:abc" gives "abc". Any other value is treated as ciphertext and passed to the
     * application's decrypt. The result is null when nothing is stored or when the application has
     * no encryption object.
     */
    public final String getAuthPassword() {
        String string2 = getString("preference_auth_key_auth_password", null);
        if (string2 != null) {
            if (TextValidator.startsWith(string2, "x3bfz:")) {
                string2 = string2.substring(6);
            } else {
                ProdCommEncryption encryption = TApplication.getInstance().getEncryption();
                string2 = encryption != null ? encryption.decrypt(string2) : null;
            }
        }
        return string2;
    }

    public final String getAccessToken() {
        return getString("preference_auth_key_access_token", "");
    }

    public final String getCommonInfoNextUpdateYmdt() {
        return getString("preference_common_info_next_update_ymdt", "");
    }

    public final String getNoticeLastUpdateYmdt() {
        return getString("preference_notice_last_update_ymdt", "");
    }

    public final void setNoticeUpdateNeeded(boolean needed) {
        set("preference_notice_update_need", Boolean.valueOf(needed));
    }

    public final void setNoticeLastClickedAt(long time) {
        set("preference_notice_last_clicked_at", Long.valueOf(time));
    }

    public final void setHelpLastClickedAt(long time) {
        set("preference_help_last_clicked_at", Long.valueOf(time));
    }

    public final String getHelpLastUpdateYmdt() {
        return getString("preference_help_last_update_ymdt", "");
    }

    public final void setHelpUpdateNeeded(boolean update) {
        set("preference_help_update_need", Boolean.valueOf(update));
    }

    public final String getSyncPatternNextUpdateYmdt() {
        return getString("preference_sync_pattern_next_update_ymdt", "");
    }

    public final String getSyncPatternLastUpdateYmdt() {
        return getString("preference_sync_pattern_last_update_ymdt", "");
    }

    public final void setSyncPatternLastUpdateTime(long time) {
        set("preference_sync_pattern_last_update_system_time", Long.valueOf(time));
    }

    public final String getAppLatestVersion() {
        return getString("preference_app_latest_version", "1.0.0");
    }

    public final String getAppUpdateCode() {
        return getString("preference_app_update_code", "");
    }

    public final void setGcmRetryInterval(long interval) {
        set("preference_key_gcm_registration_retry_interval", Long.valueOf(interval));
    }

    public final String getGcmRegistrationId() {
        return getString("preference_key_gcm_registration_id", "");
    }

    public final String getAomToken() {
        return getString("preference_key_aom_token", "");
    }

    public final void setMigrateCategory(boolean value) {
        set("preference_key_is_migrate_category", Boolean.valueOf(value));
    }

    public final void setMessageCategorized(boolean value) {
        set("preference_key_is_message_categorized", Boolean.valueOf(value));
    }

    public final void setCardMessageCategorized(boolean value) {
        set("preference_key_is_card_message_categorized", Boolean.valueOf(value));
    }

    public final void setCategorizing(boolean value) {
        set("preference_key_is_categorizing", Boolean.valueOf(value));
    }

    /**
     * Maps the stored sound URI to a list index where 0 means no sound and ringtones are shifted
     * up by one. A missing key falls back to the default ringtone URI, and "noSound" or null gives
     * 0. A ringtone at notification-cursor position 2 gives 3. A URI not found in the list (-1)
     * gives 1, the same as the first ringtone.
     */
    public final int getNotiSoundPosition() {
        String string2 = getString("preference_key_noti_sound_uri",
                RingtoneHelper.getDefaultRingtoneUri().toString());
        if (string2 == null || string2.equals("noSound")) {
            return 0;
        }
        RingtoneManager ringtoneManager = new RingtoneManager(TApplication.getInstance());
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        int position = ringtoneManager.getRingtonePosition(Uri.parse(string2));
        // Closes the manager's cursor once the position has been read, so each call releases what
        // it opened.
        ringtoneManager.getCursor().close();
        return position == -1 ? 1 : position + 1;
    }

    /**
     * Stores -1 as the text-size index rather than deleting the key.
     */
    public final void resetTextSizeIndex() {
        set("preference_key_text_size_index", Integer.valueOf(-1));
    }

    public final void setTextSizeMessage(int i) {
        set("preference_key_text_size_message", Integer.valueOf(i));
    }

    public final void setTextSizeTitle(int i) {
        set("preference_key_text_size_title", Integer.valueOf(i));
    }

    public final void setTextSizeMemo(int i) {
        set("preference_key_text_size_memo", Integer.valueOf(i));
    }

    public final void setMsgNotiEnabled(boolean value) {
        set("preference_key_is_set_msg_noti", Boolean.valueOf(value));
    }

    /**
     * Unlike the other setters, this one also notifies listeners that conversations changed and
     * sends a settings log report.
     */
    public final void setBlockSpam(boolean value) {
        set("preference_key_is_setting_block_spam", Boolean.valueOf(value));
        ChangeNotifier.notifyConversationChanged();
        new SettingLogReport().executeSerialOrParallel(false, null);
    }

    /**
     * Sends the settings log report like setBlockSpam, but does not send the conversation-change
     * notification.
     */
    public final void setBlockSmishing(boolean value) {
        set("preference_key_is_setting_block_smishing", Boolean.valueOf(value));
        new SettingLogReport().executeSerialOrParallel(false, null);
    }

    public final void markSmishingSettingSelected() {
        set("preference_key_is_user_select_smishing_setting", Boolean.valueOf(true));
    }

    /**
     * Returns false before KitKat whatever is stored. On KitKat or later, a missing key counts as
     * enabled.
     */
    public final boolean isUrlPreviewEnabled() {
        return AppUtils.isKitKatOrLater() && getBoolean("preference_key_show_url_preview", true);
    }

    public final void setShowSuggestionContact(boolean value) {
        set("preference_key_show_suggestion_contact", Boolean.valueOf(value));
    }

    public final void setUseMsgQuickReply(boolean value) {
        set("preference_key_is_use_msg_quick_reply", Boolean.valueOf(value));
    }

    public final void setNotiVibration(boolean value) {
        set("preference_key_is_noti_vibration", Boolean.valueOf(value));
    }

    public final long getReportClientStatEndTime() {
        return getLong("preference_key_report_client_stat_end_time", 3600L);
    }

    public final String getPromotionText() {
        // The default is resolved from a string resource on every call that finds no stored text.
        return getString("preference_key_promotion_text", TApplication.getInstance().getString(R.string.home_promotion_new));
    }

    public final void setSelectContactMobileOnly(boolean value) {
        set("preference_key_select_contact_show_mobile_only", Boolean.valueOf(value));
    }

    public final void setRetentionCount(int i) {
        set("preference_key_retention_count", Integer.valueOf(i));
    }

    public final void setCategorizedTicker(int i) {
        set("preference_key_categorized_ticker", Integer.valueOf(i));
    }

    /**
     * Clears the ticker and its last message id together, storing 0 and -1.
     */
    public final void resetCategorizedTicker() {
        set("preference_key_categorized_ticker", Integer.valueOf(0));
        set("preference_key_categorized_ticker_last_message_id", Long.valueOf(-1L));
    }

    public final void setUseYorumEventInfo(boolean value) {
        set("preference_key_use_yorum_event_info", Boolean.valueOf(value));
    }

    /**
     * Stores the type code and its name under two separate keys in one call.
     */
    public final void setCollectMessages(int i, String type) {
        set("preference_key_collect_messages_type", Integer.valueOf(i));
        set("preference_key_collect_messages_name", (Object) type);
    }

    /**
     * The key repeats its prefix ("preference_key_preference_key_"), so any reader must use this
     * exact string.
     */
    public final void setMoveBackStackMode(boolean value) {
        set("preference_key_preference_key_move_back_stack_mode", Boolean.valueOf(value));
    }

    public final String getUserReportCategoryList() {
        return getString("preference_key_user_report_category_list", "");
    }

    public final void setUseReportDebugLog(boolean value) {
        set("preference_key_use_report_debug_log_to_server", Boolean.valueOf(value));
    }
}
