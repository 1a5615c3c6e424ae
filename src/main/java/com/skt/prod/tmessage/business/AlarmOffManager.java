/*
 * Tracks conversation threads whose alarms are turned off. Each one is stored through AlarmOffDao
 * with its recipient id string, and the stored thread ids are mirrored in an in-memory set guarded
 * by one shared lock. setAlarm changes the DAO and then starts a new thread running refreshTask.
 * reloadPendingIds refills the set from the DAO, and refreshAlarms removes entries whose thread no
 * longer matches its saved recipients.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.dao.AlarmOffDao;
import com.skt.prod.tmessage.model.IdNamePair;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 알림끄기 쓰레드 관리 클래스
 */
public final class AlarmOffManager {
	static final Boolean DEBUG = false;
	static String tag = "";
	static {if (DEBUG) {tag = "TAlarmOffThreadManager";}}

	/**
	 * Guards pendingIds; isPending and reloadPendingIds both synchronize on it, so a reader never
	 * sees the set half cleared.
	 */
	static final Object lock = new Object();
	final HashSet pendingIds = new HashSet();
	
	private final Runnable refreshTask = new RefreshRunnable(this);
	
	AlarmOffManager() {
		startRefreshThread();
	}
	
	public static AlarmOffManager getInstance() {
		return StateManagerHolder.instance;
	}
	
	private void startRefreshThread() {
		new Thread(refreshTask).start();
	}
	
	private HashSet getPendingIds() {
		synchronized (lock) {
			return pendingIds;
		}
	}
	
	/**
	 * 메시지 그룹 쓰레드 알림끄기 설정/해제
	 *
	 * @param threadId
	 * @param onOff {@code true}:설정. {@code false}:해제
	 * @return 알림끄기 설정 성공 여부
	 */
	public final boolean setAlarm(Long threadId, boolean onOff) {
		boolean success = false;
		
		if (threadId < 0) return success;
		
		if (onOff) {
			// Turning on a thread already in the set returns false and inserts nothing, e.g.
			// setAlarm(7L, true) while 7 is listed; the set itself only changes on reload.
			if (isPending(threadId)) return success;
			
			String ids = ConversationCache.getInstance().getRecipientIds(threadId, false);
			AlarmOffDao.insertAlarmOff(threadId, ids);
		} else {
			AlarmOffDao.deleteAlarmOff(threadId);
		}
		
		// Reached on both branches, so true means the DAO call was made, not that a row changed.
		startRefreshThread();
		success = true;
		
		return success;
	}
	
	/**
	 * 알림끄기 목록에 포함된 쓰레드인지 확인
	 */
	public final boolean isPending(long threadId) {
		synchronized (lock) {
			HashSet pendingIds = getPendingIds();
			return pendingIds != null && pendingIds.contains(threadId);
		}
	}

	public static boolean isValidTarget(String ids) {
		if (ids == null) return false;

		// Checks run in order and the first match returns false; only a string passing all five is
		// a target.
		if (MessageActions.containsBlockedWord(ids)) return false;	// 차단번호 포함
		if (ids.endsWith("#")) return false;    					// 단축번호 (주소에 "#" 포함)
		if (PhoneNumberFormatter.isKnownNumber(ids)) return false;	// 특수고객번호제외
		if (AppUtils.isOwnPhoneNumber(ids)) return false;			// 자기 번호 제외
		if (TextValidator.isValidEmail(ids)) return false;			// 이메일 제외

		return true;
	}
	
   /**
    * 알림끄기 설정된 메시지 업데이트/삭제 처리
    */
	public final void refreshAlarms() {
		ArrayList<Long> expiredIds = new ArrayList<Long>();
		ArrayList<IdNamePair> list = AlarmOffDao.getAlarmOffItems();

		for (IdNamePair pair : list) {
			long threadId = pair.id;
			String ids = ConversationCache.getInstance().getRecipientIds(threadId, false);
			if (TextValidator.isNotEmpty(ids)) {
				String prevIds = pair.name;
				// An entry expires when its recipients differ from the saved string, e.g. saved
				// "3,4" against current "3", or when those recipients now map back to a different
				// thread id.
				if (!ids.equals(prevIds) || threadId != ConversationCache.getInstance().lookupThreadId(ids, false)) {
					if (DEBUG) {
						LogFileManager.clearLogs();
					}
					expiredIds.add(threadId);
				} else {
					String number = ConversationCache.getInstance().getThreadIdsForAddresses(ids, true);
					if (AppUtils.isOwnPhoneNumber(number)) {
						expiredIds.add(threadId);
					}
				}
			} else {
				if (DEBUG) {
					LogFileManager.clearLogs();
				}
				expiredIds.add(threadId);
			}
		}

		// Deletion runs after the loop, and the refresh and change notification happen once per
		// batch, only when something expired.
		if (!TextValidator.isEmpty(expiredIds)) {
			for (Long id : expiredIds) {
				AlarmOffDao.deleteAlarmOffAndRefresh(id, false);
			}
			startRefreshThread();
			ChangeNotifier.notifyConversationChanged();
		}
	}

	/**
	 * 알림끄기 설정된 쓰레드 목록을 DB에서 다시 읽어 들임
	 */
	static void reloadPendingIds(AlarmOffManager manager) {
		ArrayList<IdNamePair> items = AlarmOffDao.getAlarmOffItems();
		// The DAO read stays outside the lock; only the clear and refill hold it.
		synchronized (lock) {
			manager.pendingIds.clear();
			for (IdNamePair pair : items) {
				manager.pendingIds.add(pair.id);
			}
		}
	}
	
}
