/*
 * Runs on a worker thread started by LoaderHandler.execute. It decodes through
 * ImageLoader.decodeBitmap and posts the result back as a what = 2 message carrying a LoadResult,
 * and LoaderHandler then decides on its looper whether that result still applies.
 */
package com.skt.prod.tmessage.business.imageloader;

import android.graphics.Bitmap;
import android.os.Message;

final class DecodeTask implements Runnable
{
    final ImageLoader loader;
    private final ImageRequest request;

    DecodeTask(ImageLoader imageloader, ImageRequest imagerequest)
    {
        loader = imageloader;
        request = imagerequest;
    }

    @Override
    public final void run()
    {
        Bitmap bitmap = ImageLoader.decodeBitmap(request);
        Message message = new Message();
        message.what = 2;
        LoadResult loadresult = new LoadResult();
        loadresult.bitmap = bitmap;
        loadresult.request = request;
        message.obj = loadresult;
        // finalize nulls handler under this same class lock, so the null check and the send cannot
        // interleave with teardown.
        synchronized(ImageLoader.class)
        {
            if(loader.handler != null)
                loader.handler.sendMessage(message);
        }
    }
}
