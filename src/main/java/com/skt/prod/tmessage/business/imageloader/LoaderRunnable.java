/*
 * Helper for ImageLoader.display that decodes on its own thread and then wakes the display call
 * waiting on loader.lock.
 */
package com.skt.prod.tmessage.business.imageloader;

final class LoaderRunnable implements Runnable
{
    final ImageLoader loader;
    final ImageRequest request;

    LoaderRunnable(ImageLoader imageloader, ImageRequest imagerequest)
    {
        loader = imageloader;
        request = imagerequest;
    }

    @Override
    public final void run()
    {
        ImageLoader.decodeBitmap(request);
        // notify needs the monitor held. The decoded bitmap is not used here.
        synchronized(loader.lock)
        {
            loader.lock.notify();
        }
    }
}
