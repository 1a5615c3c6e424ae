/*
 * Deletes the given items on a background thread with a caller-chosen mode. The first Boolean
 * passed to execute, such as the one the click listeners supply, becomes the third argument to
 * deleteMessagesInBatches. onPreExecute shows progress. onPostExecute toasts the outcome, clears
 * notifications only when something was deleted, hides the progress and then runs the callback.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.widget.Toast;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;

import java.util.ArrayList;

final class DeleteMessagesTask extends ConfigurableTask
{
    final Activity activity;
    final ArrayList items;
    final int mode;
    final Runnable callback;

    DeleteMessagesTask(Activity activity_, ArrayList items_, int mode_, Runnable callback_)
    {
        super();
        activity = activity_;
        items = items_;
        mode = mode_;
        callback = callback_;
    }

    protected final Object doInBackground(Object params[]) {
        // execute must be given a Boolean array with at least one element, or this cast or the
        // modes[0] read fails.
        Boolean modes[] = (Boolean[])params;
        int count;
        count = 0;
        count += MessageDeleter.deleteMessagesInBatches(items, mode, modes[0].booleanValue());
        return Integer.valueOf(count);
	}

    protected final void onPostExecute(Object result) {
        Integer deleted = (Integer)result;
        super.onPostExecute(deleted);
        if(deleted.intValue() > 0)
        {
            AppToast.showToast(R.string.toast_msg_delete, Toast.LENGTH_SHORT);
            MessageNotificationManager.getInstance().requestClearAll();
        } else
        {
            AppToast.showToast(R.string.toast_msg_no_msg_deleted, Toast.LENGTH_SHORT);
        }
        MessageDeleter.hideProgress(activity);
        // The callback runs only after the progress has been hidden.
        if(callback != null)
            callback.run();
	}

    protected final void onPreExecute() {
        super.onPreExecute();
        MessageDeleter.showProgress(activity);
	}
}
