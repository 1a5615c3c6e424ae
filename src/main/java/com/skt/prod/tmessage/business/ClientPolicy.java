/*
 * Applies server-sent client policy and answers timing questions from values kept in
 * AppPreferences. applyReportStat copies report-window offsets into preferences and reschedules
 * StatReporter when they change. isUpdateDue and shouldSyncPattern compare stored ISO times with
 * the current time, and shouldSyncPattern also records each positive answer. checkAppUpdateType
 * maps the stored update code and versions to 0, 1 or -1.
 */
package com.skt.prod.tmessage.business;

import android.content.Context;
import android.text.format.DateUtils;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.stat.StatReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 클라이언트 정책에 따른 동작 처리 클래스
 * @see TApplication
 * @see AppPreferences
 */
public final class ClientPolicy {
	private static String logTag = "";

	private final Context context;
	private final AppPreferences prefs;

	ClientPolicy() {
		// Getting application context
		this.context = TApplication.getInstance();

		// Getting preferences wrapper
		this.prefs = AppPreferences.getInstance();
	}
	
	public static ClientPolicy getInstance() {
		return ClientPolicyHolder.instance;
	}
	
	/**
	 * 보고 통계 업데이트
	 */
	public final void applyReportStat(final JSONObject body) {
		try {
			// A missing key or wrong type here throws JSONException, which is swallowed before any
			// preference is written, so stored values stay unchanged.
			final JSONObject reportClientStat = body.getJSONObject("BODY").getJSONObject("REPORT_CLIENT_STAT");

			final long startSecOffset = reportClientStat.getLong("START_SEC_OFFSET");
			final long endSecOffset = reportClientStat.getLong("END_SEC_OFFSET");

			final long currStartTime = prefs.getLong("preference_key_report_client_stat_start_time", 0L);
			final long currEndTime = prefs.getReportClientStatEndTime();

			// Both offsets are rewritten when either differs, e.g. stored 0/86400 and incoming
			// 3600/86400; equal values skip the reschedule.
			if (startSecOffset != currStartTime || endSecOffset != currEndTime) {
				prefs.set("preference_key_report_client_stat_start_time", startSecOffset);
				prefs.set("preference_key_report_client_stat_end_time", endSecOffset);
				
				// Rescheduling report
				StatReporter.getInstance().scheduleReport(true);
			}
		} catch (JSONException jse) {
			// Do nothing!
		}
	}
	
	/**
	 * 공통정보 업데이트 시간 도달 여부
	 * 
	 * @return {@code true}:업데이트 시점 도달. {@code false}:업데이트 시점 미도달
	 */
	public final boolean isUpdateDue() {
		boolean updateDue = false;
		
		long ct = System.currentTimeMillis();
		// When the last success time lies ahead of the current clock, the next-update time is
		// reset to 1 ms after the epoch, which makes the check below return true.
		if (ct < AppPreferences.getInstance().getLong("preference_common_info_success_time", 0L)) {	// 마지막 공통정보 수신 시점이 현재 이후이면 다음 업데이트 시점 재설정
			AppPreferences.getInstance().set("preference_common_info_next_update_ymdt", DateUtils2.formatIsoMillis(1L, false));
		}
		
		long nextUpdateMillis = DateUtils2.parseIsoMillis(prefs.getCommonInfoNextUpdateYmdt());
		long nowMillis = DateUtils2.nowMillis();		
		// Strictly later: a next-update time equal to now is not yet due.
		if (nowMillis > nextUpdateMillis) updateDue =  true;
		return updateDue;
	}
	
	/**
	 * 패턴서비스 동기화 수행 여부 체크
	 * 
	 * @return {@code true}:수행필요. {@code false}:수행불필요
	 */
	public final boolean shouldSyncPattern() {
		boolean shouldSync = false;
		boolean isMigrateCategory = AppPreferences.getInstance().getBoolean("preference_key_is_migrate_category", false);
		boolean isUserAgreement = AppPreferences.getInstance().getBoolean("preference_key_is_user_agreement", false);
		boolean isMessageCategorized = AppPreferences.getInstance().getBoolean("preference_key_is_message_categorized", false);
		boolean isCardMessageCategorized = AppPreferences.getInstance().getBoolean("preference_key_is_card_message_categorized", false);
		
		// 메시지함 마이그레이션, 약관 동의, 메시지 분류, 카드리스트 작업 수행 후 동기화 진행
		if (isMigrateCategory && isUserAgreement && isMessageCategorized && isCardMessageCategorized) {
			long nextUpdateTime = DateUtils2.parseIsoMillis(prefs.getSyncPatternNextUpdateYmdt());
			long now = DateUtils2.calendarMillis();
			long lastUpdateTime = prefs.getLong("preference_sync_pattern_last_update_system_time", 0L);
			// Both limits must pass: past the scheduled time and more than an hour since the last
			// recorded run; e.g. last at 10:00 and now 10:30 gives false.
			if (now > nextUpdateTime && now - lastUpdateTime > DateUtils.HOUR_IN_MILLIS) {
				shouldSync = true;
				// Recording now means a second call within the hour returns false.
				prefs.setSyncPatternLastUpdateTime(now);
			}
		}
		
		return shouldSync;
	}
	
	/**
	 * 앱 업데이트 종류 여부 조회
	 */
	public static int checkAppUpdateType() {
		String updateCode = AppPreferences.getInstance().getAppUpdateCode();
		String latestVer = AppPreferences.getInstance().getAppLatestVersion();
		String recentChkVer = AppPreferences.getInstance().getString("preference_key_app_update_checked", "1.0.0");
		String cliVer = AppUtils.getAppVersionName();

		if (TextValidator.isEmpty(cliVer)) return -1;
		
		// Versions are compared as strings, character by character, e.g. "2.1.0" against "2.0.5"
		// is positive; an empty client version has already returned -1.
		if (latestVer.compareTo(cliVer) > 0) {
			if ("UD1".equals(updateCode)) {
				return 0;
			} else if ("UD2".equals(updateCode)) {
				// UD2 gives 1 only when the latest version is also newer than the last checked
				// one, which defaults to "1.0.0"; UD3 and unknown codes fall through to -1.
				if (latestVer.compareTo(recentChkVer) > 0) {
					return 1;
				}
			} else if ("UD3".equals(updateCode)) {
				return -1;
			}
		}
		
		return -1;
	}
	
}
