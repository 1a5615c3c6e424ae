/*
 * Hides the soft keyboard when the category screen's main layout is tapped, but only while the
 * activity's main layout reports the keyboard as visible.
 */
package com.skt.prod.tmessage.activities.settings.category;

import android.view.View;

import com.skt.prod.tmessage.attachment.AppUtils;

/**
 * 카테고리 메인 레이아웃 클릭 리스너
 */
final class CategoryClickListener implements View.OnClickListener {
    final TCategorySettingsActivity activity;

    CategoryClickListener(TCategorySettingsActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        if (activity.mainLayout.keyboardVisible) {
            AppUtils.hideSoftInputWithResult(v);
        }
    }
}
