/*
 * Base for URL-check callbacks: it keeps the detail view and the message captured at creation, so
 * a subclass can compare them when its result arrives.
 */
package com.skt.prod.tmessage.activities.messages.detail;

import com.skt.prod.tmessage.business.UrlCheckListener;
import com.skt.prod.tmessage.model.ChatMessage;

/**
 * 메세지 콜백 정의 추상 클래스
 */
abstract class AbstractMessageCallback implements UrlCheckListener {

	final MessageDetailView2 view;
	public final ChatMessage message;

	public AbstractMessageCallback(final MessageDetailView2 mView, final ChatMessage mModel) {

		view = mView;
		message = mModel;
	}
}
