/*
 * Kinds of message list load that MessageLoadTask runs; NONE marks that no load is active or
 * pending.
 */
package com.skt.prod.tmessage.activities.base;

/**
 * Load Message Type enumerator constants.
 */
public enum LoadMessageType
{
	LOAD_MESSAGE_TYPE_NONE,
	LOAD_MESSAGE_TYPE_FIRST_PAGE,
	LOAD_MESSAGE_TYPE_ALL_PAGE,
	LOAD_MESSAGE_TYPE_UPDATE_CURRENT_PAGE,
	LOAD_MESSAGE_TYPE_NEXT_PAGE,
	LOAD_MESSAGE_TYPE_PREV_PAGE,
	LOAD_MESSAGE_TYPE_SELECT_ALL,
}
