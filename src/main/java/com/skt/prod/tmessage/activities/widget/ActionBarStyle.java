/*
 * Plain enum of header layouts with no fields or behavior; reordering the constants changes the
 * values their ordinal() returns.
 */
package com.skt.prod.tmessage.activities.widget;

/**
 * Header layouts that {@link ActionBarFactory#createActionBar} builds.
 */
public enum ActionBarStyle {
	BASIC,
	MAIN,
	CONVERSATION,
	CONTACT_PICKER,
	FULL_COLOR,
	NOTIFICATION,
	CLOSE,
	BACK,
	DEFAULT,
	TITLE_WITH_BACK,
	STANDARD,
	TITLE,
	SETTINGS,
	MESSAGE_DETAIL,
	DETAIL,
	BACK_TITLE,
	SELECTION,
	MESSAGES,
	ALARM,
	BLOCK_DETAIL,
	ACTION_BAR_STYLE_EDIT
}
