package com.skt.prod.tmessage.activities.messages.detail;

import com.skt.prod.tmessage.model.ChatMessage;

/**
 * 차단 메세지 화면 처리를 위한 리스너
 */
public interface BlockMessageListener {

	/**
	 * 메시지 별 삭제 요청 시 콜백
	 *
	 * @param model 메시지 모델
	 */
	void onDeleteRequested(final ChatMessage model);

	/**
	 * 메시지 별 복원 요청 시 콜백
	 *
	 * @param model 메세지 객체
	 */
	void onRestoreRequested(final ChatMessage model);
}
