/*
 * Decodes the viewer activity's file on a worker thread and rotates it by the orientation read
 * from the file. It then wakes a thread waiting on the activity's loadLock and posts the bitmap
 * for display through a BitmapDeliveryRunnable.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.graphics.Bitmap;

import com.skt.prod.tmessage.application.TApplication;

final class ImageDecodeRunnable implements Runnable {
    final MediaSelectorImageViewerActivity activity;

    ImageDecodeRunnable(MediaSelectorImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Bitmap bitmap = this.activity.decodeBitmap(this.activity.filePath);
        int readOrientation = MediaBitmapUtils.readOrientation(this.activity.filePath);
        // A zero or negative orientation leaves the bitmap as decoded.
        if (readOrientation > 0) {
            bitmap = MediaBitmapUtils.rotateBitmap(bitmap, readOrientation);
        }
        // notify needs the lock's monitor, hence the synchronized block. The waiter is woken
        // before the bitmap is posted.
        synchronized (this.activity.loadLock) {
            this.activity.loadLock.notify();
        }
        TApplication.getInstance().getHandler().post(new BitmapDeliveryRunnable(this, bitmap));
    }
}
