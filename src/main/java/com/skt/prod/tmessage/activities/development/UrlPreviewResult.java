/*
 * Carries data from LoadPreviewImageTask's worker thread to its onPostExecute: the fetched preview
 * model and its image. Either one may be null when loading failed.
 */
package com.skt.prod.tmessage.activities.development;

import android.graphics.Bitmap;

import com.skt.prod.tmessage.database.model.TUrlPreviewDataModel;

final class UrlPreviewResult
{
    final TDevQAUrlPreviewTestActivity activity;
    public TUrlPreviewDataModel model;
    public Bitmap bitmap;
    
    public UrlPreviewResult(final TDevQAUrlPreviewTestActivity activity, final TUrlPreviewDataModel model, final Bitmap bitmap) {
        this.activity = activity;
        this.model = model;
        this.bitmap = bitmap;
    }
}
