/*
 * Moves one blocked message back to the inbox via MessageActions.restoreToInbox, where a count
 * above zero becomes true. onPostExecute dismisses the progress dialog, shows a recovery or
 * failure toast and finishes the activity either way.
 */
package com.skt.prod.tmessage.activities.messages;

import android.widget.Toast;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;

final class RecoverTask extends ConfigurableTask
{

    /**
     * 함수 클래스용 생성자
     * @param owner                RecoverClickListener
     */
    RecoverTask(final RecoverClickListener owner)
    {
        super();
        this.owner = owner;
    }

    protected final Object doInBackground(final Object[] params)
    {
        final int  deleteCount = MessageActions.restoreToInbox(owner.model);
        // A returned count of 0 maps to false, so the failure toast is shown.
        return deleteCount > 0;
    }

    protected final void onPostExecute(final Object r)
    {
        final Boolean result = (Boolean) r;
        owner.owner.activity.dismissProgressDialog();

        if (result)
            AppToast.showToast(R.string.toast_msg_recovery, Toast.LENGTH_SHORT);
        else
            AppToast.showToast(R.string.toast_msg_fail, Toast.LENGTH_SHORT);
        owner.owner.activity.finish();
    }

    final RecoverClickListener owner;
}
