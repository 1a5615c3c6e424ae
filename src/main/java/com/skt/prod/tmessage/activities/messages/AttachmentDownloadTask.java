/*
 * Saves one message attachment to a directory and reports the outcome with a toast, wrapped in a
 * progress display on the detail activity. onPreExecute shows the downloading progress,
 * doInBackground saves the file and registers it, and onPostExecute dismisses the progress and
 * picks the toast from the returned string.
 */
package com.skt.prod.tmessage.activities.messages;

import android.widget.Toast;

import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.FileSaver;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.model.Attachment2;

final class AttachmentDownloadTask extends ConfigurableTask {
  final MessageActionListener listener;
  final Attachment2 attachment;

  AttachmentDownloadTask(MessageActionListener listener, Attachment2 attachment) {
    this.listener = listener;
    this.attachment = attachment;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    String resultPath = "error";
    if (attachment != null) {
      // The returned string is either a saved path or a marker starting with "error", which may be
      // followed by a byte count; a null result is passed on unchanged.
      resultPath = FileSaver.saveUriToDirectory(attachment.uri, attachment.name, attachment.mimeType);
      // Only a real path is added to the media store; null results and error markers skip this
      // step.
      if (resultPath != null && !resultPath.startsWith("error")) {
        MmsPartHelper.addToMediaStore(attachment.mimeType, resultPath, attachment.name);
      }
    }
    return resultPath;
  }

  @Override
  protected final void onPostExecute(Object result) {
    super.onPostExecute(result);
    listener.activity.dismissProgressDialog();

    String resultPath = (String) result;
    if (TextValidator.isBlank(resultPath) || resultPath.startsWith("error")) {
      if (TextValidator.isBlank(resultPath)) {
        AppToast.showToast(R.string.fail_to_save, Toast.LENGTH_SHORT);
      } else {
        // For "error5000" the suffix 5000 is read as the bytes needed: if the available bytes are
        // under 5000 the no-free-space toast is shown, otherwise the generic failure toast.
        final long required = TextValidator.toLongOrZero(resultPath.substring("error".length()));
        if (FileUtils.getAvailableBytes() < required) {
          AppToast.showToast(R.string.no_free_space, Toast.LENGTH_SHORT);
        } else {
          AppToast.showToast(R.string.fail_to_save, Toast.LENGTH_SHORT);
        }
      }
    } else {
      AppToast.showToast(R.string.toast_msg_completed_downloading, Toast.LENGTH_SHORT);
    }
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
    listener.activity.showProgress(listener.activity.getString(R.string.downloading));
  }
}
