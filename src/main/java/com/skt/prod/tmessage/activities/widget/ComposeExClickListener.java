/*
 * Handles clicks on the extended compose view's attach toggle. It applies the same default-app and
 * shown-panel guards as the plain view, then reads attachButtonsScroll visibility as the open or
 * closed state. When opening, it first hides the soft keyboard. If a keyboard was hidden,
 * ExpandComposeRunnable shows the attach buttons 200 ms later; otherwise they are shown at once.
 */
package com.skt.prod.tmessage.activities.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.stat.StatReporter;

final class ComposeExClickListener implements OnClickListener {

    final TComposeMessageViewEx view;

    ComposeExClickListener(TComposeMessageViewEx view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp((Activity) view.getContext());
            if (view.attachToggle.isChecked()) {
                view.attachToggle.toggle();
            }
            return;
        }

		if (view.composeViewEventListener != null
                && view.composeViewEventListener.isPanelShown()) {
            if (view.attachToggle.isChecked()) {
                view.attachToggle.toggle();
            }
            return;
        }

        // The buttons count as open only while their scroll container is VISIBLE.
        final boolean isAdded = view.attachButtonsScroll.getVisibility() == View.VISIBLE;
        if (!isAdded) {
            boolean hiddenEvent = AppUtils.hideSoftInputWithResult(view.inputBox);
            if (hiddenEvent) {
                // new Handler() binds to the clicking thread's looper, so the delayed show runs
                // back on that thread.
                new Handler().postDelayed(new ExpandComposeRunnable(view), 200);
            }

            if (!hiddenEvent) {
                view.showAttachButtons();
            }
            // The event is logged on every open, whether the buttons appear at once or after the
            // delay.
            StatReporter.getInstance().addEvent("wr.at", "wr");
        } else {
            view.hideAttachButtons();
            view.hideAttachButtons();
            // Closing the buttons returns focus to the input box for typing.
            view.focusInputBox();
        }
	}

}
