/*
 * Coordinates full decodes on the looper it is given, which is the main looper for ImageLoader. A
 * what = 1 message records the request in pending under its keyHash and starts a DecodeTask. The
 * what = 2 message posted back applies the bitmap only if pending still holds that same request.
 * pending is touched only here and in ImageLoader.finalize.
 */
package com.skt.prod.tmessage.business.imageloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.util.concurrent.Executor;

final class LoaderHandler extends Handler implements Executor
{
    final ImageLoader loader;
    final SparseArray pending;

    LoaderHandler(ImageLoader loader, Looper looper)
    {
        super(looper);
        pending = new SparseArray();
        this.loader = loader;
    }

    @Override
    public final void handleMessage(Message message)
    {
        int i = message.what;
        if(i == 1)
        {
            ImageRequest imagerequest = (ImageRequest)message.obj;
            // A later request with the same keyHash, such as a new request for the same ImageView,
            // overwrites this entry, so the earlier result is dropped when it arrives.
            pending.put(imagerequest.keyHash(), imagerequest);
            execute(new DecodeTask(loader, imagerequest));
        } else
        if(i == 2)
        {
            LoadResult loadresult = (LoadResult)message.obj;
            ImageRequest imagerequest1 = (ImageRequest)pending.get(loadresult.request.keyHash());
            // ImageRequest does not override hashCode, so this compares identity hashes to confirm
            // the result belongs to the request still pending and not to one it replaced.
            if(imagerequest1 != null && imagerequest1.hashCode() == loadresult.request.hashCode())
            {
                // The entry is removed before use, so a second result for the same request finds
                // nothing to apply.
                pending.remove(loadresult.request.keyHash());
                if(imagerequest1 instanceof FileImageRequest)
                {
                    FileImageRequest fileimagerequest = (FileImageRequest)loadresult.request;
                    if(fileimagerequest.target != null)
                        fileimagerequest.target.setImageBitmap(loadresult.bitmap);
                } else
                if(imagerequest1 instanceof NamedImageRequest)
                {
                    NamedImageRequest namedimagerequest = (NamedImageRequest)loadresult.request;
                    if(namedimagerequest.target != null)
                        namedimagerequest.target.setImageBitmap(loadresult.bitmap);
                }
            }
        }
    }

    /**
     * Each task gets its own new thread, with no pool and no limit on concurrent decodes.
     */
    @Override
    public final void execute(Runnable runnable)
    {
        (new Thread(runnable)).start();
    }
}
