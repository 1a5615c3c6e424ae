/*
 * Clears the lock state of a list of conversation items in the background and reports the result
 * with a toast. It counts an item as failed when updateThreadLock changes no rows. The callback
 * receives start, cancel, then a null result.
 */
package com.skt.prod.tmessage.activities.actions;

import android.widget.Toast;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.base.LoadCallback;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.model.ConversationItem;

import java.util.ArrayList;

final class UnlockMessagesTask extends ConfigurableTask {

    UnlockMessagesTask(LoadCallback listener) {
        this.listener = listener;
    }

    private final LoadCallback listener;

    @Override
    protected Object /* Boolean */ doInBackground(Object objects[]) {
        if (objects != null && objects.length != 0) {
            final ArrayList<ConversationItem> sourceItems = (ArrayList<ConversationItem>) objects[0];

            boolean allSuccess = true;

            for (ConversationItem item : sourceItems) {
                // Items of message type 128 are skipped on these devices
                if (DeviceProfile.isPantech()) {
                    if (item.messageType == 128) {
                        continue;
                    }
                }

                // A count of zero or below marks the run as failed, but the remaining items are
                // still processed.
                final int count = MessageActions.updateThreadLock(item);
                if (count <= 0) {
                    allSuccess = false;
                }
            }

            if (allSuccess) {
                AppToast.showToast(R.string.toast_msg_unlock, Toast.LENGTH_SHORT);
            } else {
                AppToast.showToast(R.string.toast_msg_failed_to_update_lock_state, Toast.LENGTH_SHORT);
            }

            // The cancel callback runs before the result callback, and it runs only when the item
            // list is present.
            if(listener != null) {
                listener.onLoadCancel();
            }

            return allSuccess;
        }
        return false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(listener != null) {
            listener.onLoadStart();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute((Boolean)result);
        if (listener != null) {
            listener.onLoadResult(null);
        }
    }
}
