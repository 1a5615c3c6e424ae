/*
 * Dialog built on an Activity, passing it straight to the BaseDialog constructor and adding
 * nothing else.
 */
package com.skt.prod.tmessage.activities.widget;

import android.app.Activity;

/**
 * 액티비티 기반 다이얼로그
 */
public final class ActivityDialog extends BaseDialog {
	/**
	 * 빈 문자열
	 */
	private static String EMPTY = "";

	public ActivityDialog(Activity activity) {
		super(activity);
	}
}
