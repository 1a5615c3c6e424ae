/*
 * Background task that applies MessageActions.setMessageLocked to a list of messages and reports
 * the outcome by toast. The callback receives onLoadStart before the work, onLoadCancel at the end
 * of doInBackground, and onLoadResult(null) after completion. The locked flag only chooses the
 * success toast text.
 */
package com.skt.prod.tmessage.activities.actions;

import android.widget.Toast;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.base.LoadCallback;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

/**
 * 消息锁定任务
 */
final class MessageLockTask extends ConfigurableTask {

    final LoadCallback callback;    // optional
    final boolean locked;

    MessageLockTask(LoadCallback callback, boolean locked) {
        this.callback = callback;
        this.locked = locked;
    }

    // 后端处理
    @Override
    protected final Object doInBackground(Object[] params) {
        // Becomes true only when a list is given, and stays true only if every attempted message
        // updates. Messages that are skipped do not affect it.
        Boolean result = false;
        Object[] messages = params;

        // With null or empty params there is no toast and no onLoadCancel, and the task returns
        // false.
        if (messages != null && messages.length != 0) {
            result = true;

            // The first parameter must be an ArrayList of ChatMessage. The cast is unchecked.
            ArrayList<ChatMessage> messageList = (ArrayList<ChatMessage>) messages[0];

            for (ChatMessage message : messageList) {
                // Slideshow and reportable messages are skipped entirely.
                if (!message.isSlideshow() && !message.isReportable()) {
                    // 泛泰机型跳过状态为128的消息
                    if (DeviceProfile.isPantech() && message.status == 128) {
                        continue;
                    } else {
                        // Once a result is 0 or less, result stays false. For example, three
                        // messages where the second returns 0 end with the failure toast.
                        result = MessageActions.setMessageLocked(message) <= 0 ? false : result;
                    }
                }
            }

            // The toasts are shown from inside doInBackground, not from onPostExecute.
            if (result) {
                if (locked) {
                    AppToast.showToast(R.string.toast_msg_lock, Toast.LENGTH_SHORT);
                } else {
                    AppToast.showToast(R.string.toast_msg_unlock, Toast.LENGTH_SHORT);
                }
            } else {
                AppToast.showToast(R.string.toast_msg_failed_to_update_lock_state, Toast.LENGTH_SHORT);
            }

            // onLoadCancel runs on success as well as failure. onLoadResult still follows in
            // onPostExecute.
            if (callback != null) {
                callback.onLoadCancel();
            }
        }

        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Boolean) result);

        if (callback != null) {
            callback.onLoadResult(null);
        }
    }

    // 前端处理
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        if (callback != null) {
            callback.onLoadStart();
        }
    }

}
