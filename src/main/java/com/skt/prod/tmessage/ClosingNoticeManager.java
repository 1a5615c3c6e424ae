/*
 * Shows the service closing notice over an activity, one at a time. Whether now is before a fixed
 * cutoff decides which page is loaded. Before the cutoff, the notice is also skipped once the user
 * has pressed close, or while the user agreement is not accepted. The dialog is kept in a field
 * that ClosingDismissListener clears on dismiss, and the click listener is told which side of the
 * cutoff applied.
 */
package com.skt.prod.tmessage;

import android.app.Activity;
import android.view.View;

import com.skt.prod.tmessage.activities.begin.TBeginSplashActivity;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppPreferences;

import java.util.Calendar;
import java.util.Date;

public final class ClosingNoticeManager {
	private static String tag = "";

	/**
	 * Singleton held by InstanceHolder, which creates it once.
	 */
	public static ClosingNoticeManager getInstance() {
		return InstanceHolder.instance;
	}

	ClosingNoticeDialog dialog;

	ClosingNoticeManager() {
	}

	public final void showClosingNotice(Activity activity) {
		// Skips a null activity and the splash screen. It also skips any call while a notice is
		// showing and not yet dismissed.
		if (activity == null || (activity instanceof TBeginSplashActivity) || this.dialog != null) {
			return;
		}

		boolean times = false;
		String url = null;

		// closing time (2017.07.01) 00:00:00
		Calendar preTime = Calendar.getInstance();
		Date nowTime = preTime.getTime();
		// Calendar months are zero-based, so 6 is the seventh month; the millisecond field keeps
		// the value read from now.
		preTime.set(2017, 6, 1, 0, 0, 0);
		times = nowTime.before(preTime.getTime());

		if (times) {
			// x 버튼을 눌러서 팝업을 종료시킨 경우 true
			boolean closeButtonClicked = AppPreferences.getInstance().getBoolean("preference_key_close_button_clicked_on_closing_popup", false);
			if (closeButtonClicked) {
				return;
			}
			
			// 이용약관 미동의시 비노출
			boolean userAgreed = AppPreferences.getInstance().getBoolean("preference_key_is_user_agreement", false);
			if (!userAgreed) {
				return;
			}
			
			url = "http://api.service.example/tmgg/notice/read/1782";
		} else {
			// closing time 팝업
			url = "http://api.service.example/tmgg/notice/read/1784";
		}
		this.dialog = new ClosingNoticeDialog(activity, "여름 서비스 종료 안내", url);
		ClosingNoticeDialog closingDialog = this.dialog;
		String closeText = TApplication.getInstance().getString(R.string.close);
		// A null button leaves the layout's default button text.
		if (closingDialog.okButton != null) {
			closingDialog.okButton.setVisibility(View.VISIBLE);
			closingDialog.okButton.setText(closeText);
		}
		// times is passed on, so the same click does different work on each side of the cutoff.
		this.dialog.clickListener = new ClosingNoticeClickListener(this, times, activity);
		this.dialog.setOnDismissListener(new ClosingDismissListener(this));
		this.dialog.show();
	}
}
