/*
 * Deletes one blocked message and reports the outcome. The background step wraps owner.model in a
 * single-item list for MessageDeleter and returns whether at least one message was deleted.
 * onPostExecute then closes the progress dialog, shows a success or nothing-deleted toast and
 * finishes the activity.
 */
package com.skt.prod.tmessage.activities.messages;

import android.widget.Toast;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

final class DeleteTask extends ConfigurableTask
{

    /**
     * 함수 클래스용 생성자
     * @param owner                DeleteClickListener
     */
    DeleteTask(final DeleteClickListener owner)
    {
        super();
        this.owner = owner;
    }

    protected final Object doInBackground(final Object[] params)
    {
        final ArrayList<ChatMessage> m = new ArrayList<ChatMessage>();
        m.add(owner.model);
        final int deleteCount = MessageDeleter.deleteMessagesByIds(m);
        return deleteCount > 0;
    }

    protected final void onPostExecute(final Object r)
    {
        final Boolean result = (Boolean) r;
        owner.owner.activity.dismissProgressDialog();

        if (result)
            AppToast.showToast(R.string.toast_msg_delete, Toast.LENGTH_SHORT);
        else
            AppToast.showToast(R.string.toast_msg_no_msg_deleted, Toast.LENGTH_SHORT);
        // The activity is finished on both outcomes, so a failed delete still leaves the detail
        // screen.
        owner.owner.activity.finish();
    }

    final DeleteClickListener owner;
}
