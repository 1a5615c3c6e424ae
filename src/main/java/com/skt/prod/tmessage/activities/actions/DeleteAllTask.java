/*
 * Deletes every message in the list on a background thread through
 * MessageDeleter.deleteMessagesInBatches, with mode 1003 and the flag false. The progress
 * indicator is shown in onPreExecute. onPostExecute asks the notification manager to clear all
 * when anything was deleted, and otherwise signals a conversation change. With a callback, it
 * toasts the outcome and runs the callback on the UI thread; without one, it only hides the
 * progress.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;

import java.util.ArrayList;

final class DeleteAllTask extends ConfigurableTask
{
    final Activity activity;
    final ArrayList items;
    final Runnable callback;

    DeleteAllTask(Activity activity_, ArrayList items_, Runnable callback_)
    {
        super();
        activity = activity_;
        items = items_;
        callback = callback_;
    }

    protected final Object doInBackground(Object params[]) {
        int count;
        count = 0;
        count += MessageDeleter.deleteMessagesInBatches(items, 1003, false);
        return Integer.valueOf(count);
	}

    protected final void onPostExecute(Object result) {
        // The result is the Integer count built in doInBackground.
        Integer deleted = (Integer)result;
        super.onPostExecute(deleted);
        // A count of zero or less takes the conversation-changed branch instead of clearing
        // notifications.
        if(deleted.intValue() > 0)
            MessageNotificationManager.getInstance().requestClearAll();
        else
            ChangeNotifier.notifyConversationChanged();
        if(callback != null)
        {
            if(deleted.intValue() > 0)
                AppToast.showToast(R.string.toast_all_msg_deleted, Toast.LENGTH_SHORT);
            else
                AppToast.showToast(R.string.toast_msg_no_msg_deleted, Toast.LENGTH_SHORT);
            activity.runOnUiThread(callback);
        } else
        {
            MessageDeleter.hideProgress(activity);
        }
	}

    protected final void onPreExecute() {
        super.onPreExecute();
        MessageDeleter.showProgress(activity);
	}
}
