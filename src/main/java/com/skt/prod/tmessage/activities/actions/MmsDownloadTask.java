/*
 * Background task that saves the attachments of incoming messages to storage and registers each
 * saved file with the media store. doInBackground returns the first error string or the last saved
 * path. onPostExecute turns that into a no-space, save-failed or completed toast and passes true
 * or false to the callback.
 */
package com.skt.prod.tmessage.activities.actions;

import android.widget.Toast;

import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.base.LoadCallback;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.model.Attachment2;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

/**
 * MMS下载任务
 */
final class MmsDownloadTask extends ConfigurableTask {

    final LoadCallback callback;

    MmsDownloadTask(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // result holds the outcome of the latest save, and error keeps the first failure.
        String result = null;
        String error = null;
        Object[] messages = params;

        if (messages != null && messages.length != 0) {
            ArrayList<ChatMessage> messageList = (ArrayList<ChatMessage>) messages[0];

            for (ChatMessage message : messageList) {
                // Outgoing messages are skipped, so only received attachments are saved.
                if (message.isOutgoing()) {
                    continue;
                }

                // 加载消息内容
                if (!message.checked) {
                    // Message content is loaded only for messages not already marked as checked,
                    // before their attachments are copied.
                    MmsPartHelper.loadMessageContent(message);
                }

                ArrayList<Attachment2> attachments = message.copyAttachments();
                boolean hasAttachments = !TextValidator.isEmpty(attachments);

                if (hasAttachments) {
                    for (Attachment2 attachment : attachments) {
                        // Null and unsupported attachments are skipped without counting as
                        // failures.
                        if (attachment == null || attachment.isUnsupported) {
                            // Nothing
                        } else {
                            result = FileSaver.saveUriToDirectory(attachment.uri, attachment.name, attachment.mimeType);

                            // A null or "error"-prefixed result is a failure. Only the first
                            // failure is kept, and null is stored as "". Later successes do not
                            // clear it.
                            if (result == null || result.startsWith("error")) {
                                if (error == null) {
                                    error = result == null ? "" : result;
                                }
                            } else {
                                String filePath = result;
                                String mimeType = attachment.mimeType;
                                String fileName = attachment.name;

                                // Only successful saves are added to the media store.
                                MmsPartHelper.addToMediaStore(mimeType, filePath, fileName);
                            }
                        }
                    }
                }
            }

            // Runs after the loop whenever params are non-empty, before onPostExecute delivers the
            // result.
            if (callback != null) {
                callback.onLoadCancel();
            }
        }

        // Returns the first error if there was one, else the last saved path. When nothing was
        // saved it returns null, which onPostExecute reports as a failure.
        return error != null ? error : result;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String filePath = (String) result;
        super.onPostExecute(filePath);

        // Blank values and "error"-prefixed values are both failures.
        if (TextValidator.isBlank(filePath) || filePath.startsWith("error")) {
            if (!TextValidator.isBlank(filePath)) {
                String temp = filePath;
                int index = 5;
                // "error" is five characters, so the rest is the required byte count. For example,
                // "error2048" gives 2048, which is compared with the available bytes.
                long reqBytes = TextValidator.toLongOrZero(temp.substring(index));
                long availableBytes = FileUtils.getAvailableBytes();

                // 空间不足
                if (availableBytes < reqBytes) {
                    // Shown only when free space is below the required count. Otherwise the
                    // generic save-failed toast appears.
                    AppToast.showToast(R.string.no_free_space, Toast.LENGTH_SHORT);
                } else {
                    AppToast.showToast(R.string.fail_to_save, Toast.LENGTH_SHORT);
                }
            } else {
                AppToast.showToast(R.string.fail_to_save, Toast.LENGTH_SHORT);
            }

            if (callback != null) {
                // Every failure path reports false. The completed path reports true.
                callback.onLoadResult(false);
            }


        } else {
            // 文件下载完成
            AppToast.showToast(R.string.toast_msg_completed_downloading, Toast.LENGTH_SHORT);

            if (callback != null) {
                callback.onLoadResult(true);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        if (callback != null) {
            callback.onLoadStart();
        }
    }

}
