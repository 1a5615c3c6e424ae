/*
 * Fetches a URL preview and its image off the main thread and shows them in the activity's preview
 * frame. onPreExecute opens a progress dialog that cannot be cancelled and stores it in the
 * activity's progressDialog3. doInBackground loads the model for the first URL argument and, when
 * the model names an image, loads the bitmap too. onPostExecute closes that same dialog before
 * filling the views.
 */
package com.skt.prod.tmessage.activities.development;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.ContactUpdater;
import com.skt.prod.tmessage.business.UrlPreviewManager;
import com.skt.prod.tmessage.database.model.TUrlPreviewDataModel;

final class LoadPreviewImageTask
        extends AsyncTask {
    final TDevQAUrlPreviewTestActivity activity;

    LoadPreviewImageTask(final TDevQAUrlPreviewTestActivity activity) {
        super();
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] o) {
        return loadPreview((String[]) o);
    }

    protected final void onPostExecute(Object o) {
        final UrlPreviewResult result = (UrlPreviewResult) o;
        this.activity.progressDialog3.dismiss();
        // The frame is shown only when a model was fetched. The bitmap set here may still be null.
        if (result != null && result.model != null) {
            this.activity.previewFrame.setVisibility(View.VISIBLE);
            this.activity.previewContent.setText(result.model.description);
            this.activity.previewImage.setImageBitmap(result.bitmap);
        }
    }

    private UrlPreviewResult loadPreview(final String... array) {
        Bitmap bitmap = null;
        TUrlPreviewDataModel preview = null;
        // Any exception, including one from the image load, is only logged. The partly filled
        // result is still returned, so onPostExecute gets a non-null result object.
        try {
            preview = ContactUpdater.fetchUrlPreview(array[0]);
            // The image download is tried only for a non-empty imageUrl. The model id is passed
            // along as a string.
            if(TextValidator.isNotEmpty(preview.imageUrl)){
                UrlPreviewManager.getInstance();
                bitmap = UrlPreviewManager.loadPreviewImage(String.valueOf(preview.id), preview.imageUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new UrlPreviewResult(this.activity, preview, bitmap);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.resultAdapter.notifyDataSetChanged();
        this.activity.progressDialog3 = ProgressDialog.show(this.activity, "", "\uc774\ubbf8\uc9c0 \ub85c\ub529\uc911", true);
    }
}
