/*
 * Carries a bitmap decoded by ImageDecodeRunnable and, when run, sets it on the viewer activity's
 * imageView.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.graphics.Bitmap;

final class BitmapDeliveryRunnable implements Runnable {
    final ImageDecodeRunnable decodeTask;
    final Bitmap bitmap;

    BitmapDeliveryRunnable(ImageDecodeRunnable decodeTask, Bitmap bitmap) {
        this.decodeTask = decodeTask;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Touches a view, so this runs from the application handler post rather than on the
        // decoding thread.
        this.decodeTask.activity.imageView.setImageBitmap(this.bitmap);
    }
}
