/*
 * Posted to the application handler by ImageLoadTask to put the decoded bitmap on that task's
 * view; a null bitmap clears the image.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.graphics.Bitmap;

final class SetBitmapTask implements Runnable {
    final ImageLoadTask task;
    final Bitmap bitmap;

    SetBitmapTask(ImageLoadTask imageLoadTask, Bitmap bitmap) {
        this.task = imageLoadTask;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.task.view.setImageBitmap(bitmap);
    }
}
