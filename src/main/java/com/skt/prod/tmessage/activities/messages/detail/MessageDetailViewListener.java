package com.skt.prod.tmessage.activities.messages.detail;

import com.skt.prod.tmessage.model.ChatMessage;

/**
 * 메시지 다운로드 시 처리 리스너
 */
public interface MessageDetailViewListener {

	/**
	 * 메시지 다운로드 시 호출
	 *
	 * @param message 메세지 객체
	 *
	 * @return 처리됐을 경우 True 를 반환
	 */
	boolean onMessageAction(final ChatMessage message);
}
