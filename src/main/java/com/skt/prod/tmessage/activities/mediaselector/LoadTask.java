/*
 * Callable that produces one thumbnail for path, passes it to the loader's putThumbnail and
 * returns itself. The receiver of the completed future therefore gets path, bitmap and callback
 * together. The constructor sets only loader and kind, so path and rotation must be assigned
 * before call runs.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.concurrent.Callable;

final class LoadTask implements Callable<LoadTask> {
    Bitmap bitmap;
    BitmapCallback callback;
    private final int kind;
    final ThumbnailManager loader;
    String path;
    int rotation;

    LoadTask(ThumbnailManager loader, int kind) {
        this.loader = loader;
        this.kind = kind;
    }

    @Override
    public final LoadTask call() throws IOException {
        // kind 0 decodes an image file, anything else grabs a video frame
        if (this.kind == 0) {
            this.bitmap = MediaBitmapUtils.decodeFile(this.path);
            // Rotation is applied only to decoded images; video frames are stored as returned.
            this.bitmap = MediaBitmapUtils.rotateBitmap(this.bitmap, this.rotation);
        } else {
            this.bitmap = MediaBitmapUtils.getVideoFrame(this.path);
        }
        // Stored before returning, so the thumbnail is in the loader before any callback sees it.
        this.loader.putThumbnail(this.path, this.bitmap);
        return this;
    }
}
