/*
 * Saves one media item to a directory while a blocking progress dialog is shown, then reports the
 * outcome by toast. onPreExecute builds and shows the dialog. doInBackground hands the parsed
 * source URI, MIME type and target directory to FileSaver.saveUriToDirectory. onPostExecute
 * dismisses the dialog and reads the result as a String; on success it registers the saved file
 * with the media store.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.FileUtils;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.FileSaver;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.ProgressDialog2;

final class DownloadMediaTask extends ConfigurableTask {

    final TBaseMessageImageViewerActivity activity;

    final String sourceUrl;
    final String mimeType;
    final String savePath;

    private ProgressDialog2 progressDialog;

    DownloadMediaTask(TBaseMessageImageViewerActivity activity, String sourceUrl, String mimeType, String savePath) {
        this.activity = activity;
        this.sourceUrl = sourceUrl;
        this.mimeType = mimeType;
        this.savePath = savePath;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return FileSaver.saveUriToDirectory(Uri.parse(sourceUrl), mimeType, savePath);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String resultPath = (String) result;
        super.onPostExecute(resultPath);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // A null result or one starting with "error" is a failure; any other result is taken as
        // the saved file's path.
        if (resultPath == null || resultPath.startsWith("error")) {
            if (resultPath != null) {
                // substring(5) skips the five characters of "error", and the remainder is
                // converted into a byte count. If it yields 2048 while only 1000 bytes are free,
                // the no-free-space toast replaces the generic failure toast.
                long needBytes = TextValidator.toLongOrZero(resultPath.substring(5));
                long availBytes = FileUtils.getAvailableBytes();
                if (availBytes < needBytes) {
                    AppToast.showToast(R.string.no_free_space, Toast.LENGTH_SHORT);
                    return;
                }
            }
            AppToast.showToast(R.string.fail_to_save, Toast.LENGTH_SHORT);
            return;
        }
        AppToast.showToast(R.string.toast_msg_completed_downloading, Toast.LENGTH_SHORT);
        MmsPartHelper.addToMediaStore(savePath, resultPath);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog2(activity);
        // Neither the back key nor outside touches close the dialog; onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        TextView label = (TextView) progressDialog.findViewById(R.id.txt_custom_progress_dialog);
        label.setText(R.string.downloading);
        label.setVisibility(View.VISIBLE);
        progressDialog.show();
    }

}
