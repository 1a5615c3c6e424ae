/*
 * Click handler for the evaluation button in the conversation app bar, where the drawable id
 * stored as the button's tag picks the action. The arrow tag opens the evaluation info dialog. The
 * open and close tags flip the user-closed flag on the fragment's current evaluation, redraw it
 * and send the matching close request to UserReportNumberInfoManager. Each branch logs a stat
 * event.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.UserReportNumberInfoManager;
import com.skt.prod.tmessage.business.stat.StatReporter;

final class AppBarActionClick implements View.OnClickListener {
    final TMessagesFragment fragment;

    AppBarActionClick(TMessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // A button with no tag does nothing, and a tag that is not an Integer would make the cast
        // throw.
        if (this.fragment.evaluateEditButton.getTag() != null) {
            switch ((Integer) this.fragment.evaluateEditButton.getTag()) {
                case R.drawable.msg_ic_appbar_btn_arrow: {
                    this.fragment.showEvaluationInfoDialog(this.fragment.currentEvaluation);
                    StatReporter.getInstance().addEvent("md.dd", "md");
                    break;
                }
                case R.drawable.msg_ic_appbar_btn_open: {
                    this.fragment.currentEvaluation.setUserClosed(false);
                    this.fragment.showEvaluation(this.fragment.currentEvaluation);
                    UserReportNumberInfoManager.getInstance().requestCloseReportButton(this.fragment.currentEvaluation, false);
                    StatReporter.getInstance().addEvent("md.de", "md");
                    break;
                }
                // This is the last case, so leaving out the break changes nothing.
                case R.drawable.msg_ic_appbar_btn_close: {
                    this.fragment.currentEvaluation.setUserClosed(true);
                    this.fragment.showEvaluation(this.fragment.currentEvaluation);
                    UserReportNumberInfoManager.getInstance().requestCloseReportButton(this.fragment.currentEvaluation, true);
                    StatReporter.getInstance().addEvent("md.de", "md");
                }
            }
        }
    }
}
