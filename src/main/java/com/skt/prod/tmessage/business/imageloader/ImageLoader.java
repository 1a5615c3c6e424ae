/*
 * Shows a request's image in its ImageView in stages. display first uses a cached bitmap or waits
 * briefly for a background decode, then applies a cheap placeholder when nothing is cached, and
 * finally queues a full decode through LoaderHandler. That handler runs on the main looper, starts
 * a DecodeTask thread and applies the result only if the request is still the latest one for its
 * key. decodeBitmap holds the ordered fallback chains for both request types and is shared by
 * display's helper thread, DecodeTask and the synchronous getBitmap.
 */
package com.skt.prod.tmessage.business.imageloader;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

public class ImageLoader
{
    LoaderHandler handler;
    /**
     * display waits on this monitor and LoaderRunnable notifies it.
     */
    final Object lock = new Object();

    ImageLoader()
    {
        // handler is always null at this point. Using the main Looper makes handleMessage and the
        // view updates it performs run on the UI thread.
        synchronized(ImageLoader.class)
        {
            if(handler == null)
                handler = new LoaderHandler(this, Looper.getMainLooper());
        }
        // Creates BitmapCache now, which decodes the default icons and registers its receiver,
        // rather than leaving that to the first display call.
        BitmapCache.getInstance();
    }

    public static ImageLoader getInstance()
    {
        return ImageLoaderHolder.instance;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        // Discards queued requests and results and empties pending, then nulls handler under the
        // class lock that DecodeTask checks before sending.
        synchronized(ImageLoader.class)
        {
            if(handler != null)
            {
                handler.removeMessages(1);
                handler.removeMessages(2);
                handler.pending.clear();
                handler = null;
            }
        }
    }

    public final void display(ImageRequest imagerequest)
    {
        // Only the secondary cache is consulted, and the key is normalized inside BitmapCache.
        Bitmap bitmap = BitmapCache.getInstance().getSecondaryBitmap(imagerequest.key);
        if(bitmap != null)
        {
            if(imagerequest.target != null)
                imagerequest.target.setImageBitmap(bitmap);
        } else
        {
            (new Thread(new LoaderRunnable(this, imagerequest))).start();
            // The helper thread runs decodeBitmap and then notifies lock, and this call blocks
            // until that notify or until 50 ms pass. The second lookup finds a bitmap only if the
            // cache was filled in the meantime, because the helper does not keep the value
            // decodeBitmap returns.
            synchronized(lock)
            {
                try
                {
                    lock.wait(50L);
                }
                catch(InterruptedException interruptedexception) { }
            }
            bitmap = BitmapCache.getInstance().getSecondaryBitmap(imagerequest.key);
            if(bitmap != null && imagerequest.target != null)
                imagerequest.target.setImageBitmap(bitmap);
        }
        if(imagerequest instanceof FileImageRequest)
        {
            FileImageRequest fileimagerequest = (FileImageRequest)imagerequest;
            // Without a cached bitmap, rounded requests try a letter placeholder first, and the
            // colored placeholder is used only if that returns null.
            if(fileimagerequest.rounded && bitmap == null)
                bitmap = BitmapLoader.loadLetterPlaceholder(fileimagerequest.path, fileimagerequest.key);
            if(bitmap == null)
                bitmap = BitmapLoader.loadColoredPlaceholder(fileimagerequest.path, fileimagerequest.key);
        } else
        if(imagerequest instanceof NamedImageRequest)
        {
            NamedImageRequest namedimagerequest = (NamedImageRequest)imagerequest;
            // A named request with nothing cached gets the default photo.
            if(bitmap == null)
                bitmap = BitmapLoader.loadDefaultPhoto(namedimagerequest.key);
        }
        // After a cache miss this shows the placeholder until the queued decode finishes.
        if(bitmap != null && imagerequest.target != null)
            imagerequest.target.setImageBitmap(bitmap);
        // Queued even on a cache hit, so every display call leads to a full decode on a new thread
        // through LoaderHandler.
        Message message = new Message();
        message.what = 1;
        message.obj = imagerequest;
        handler.sendMessage(message);
    }

    /**
     * Synchronous variant that returns the cached bitmap, or else runs the whole decode chain on
     * the calling thread without touching any view.
     */
    public static Bitmap getBitmap(ImageRequest imagerequest)
    {
        Bitmap bitmap = BitmapCache.getInstance().getSecondaryBitmap(imagerequest.key);
        if(bitmap == null)
            bitmap = decodeBitmap(imagerequest);
        return bitmap;
    }

    /**
     * Tries each source in order and keeps the first non-null bitmap. For file requests the letter
     * placeholder comes first only when rounded is set, and the colored placeholder ends the
     * chain. Named requests try the remote file only when a name is set, then the default photo,
     * and any other ImageRequest type yields null.
     */
    static Bitmap decodeBitmap(ImageRequest imagerequest)
    {
        Bitmap bitmap = null;
        if(imagerequest instanceof FileImageRequest)
        {
            FileImageRequest fileimagerequest = (FileImageRequest)imagerequest;
            if(fileimagerequest.rounded)
                bitmap = BitmapLoader.loadLetterPlaceholder(fileimagerequest.path, fileimagerequest.key);
            if(bitmap == null)
                bitmap = BitmapLoader.loadPhoto(fileimagerequest.path, fileimagerequest.key);
            if(bitmap == null)
                bitmap = BitmapLoader.loadPhonebookPhoto(fileimagerequest.path, fileimagerequest.key);
            if(bitmap == null)
            	bitmap = BitmapLoader.loadOemContactPhoto(fileimagerequest.key, fileimagerequest.contactId);
            if(bitmap == null)
                bitmap = BitmapLoader.loadBlankPhoto(fileimagerequest.path, fileimagerequest.key);
            if(bitmap == null)
                bitmap = BitmapLoader.loadFallbackPhoto(fileimagerequest.path, fileimagerequest.key);
            if(bitmap == null)
                bitmap = BitmapLoader.loadRemoteThumbnail(fileimagerequest.path, fileimagerequest.key);
            if(bitmap == null)
                bitmap = BitmapLoader.loadColoredPlaceholder(fileimagerequest.path, fileimagerequest.key);
        } else
        if(imagerequest instanceof NamedImageRequest)
        {
            NamedImageRequest namedimagerequest = (NamedImageRequest)imagerequest;
            if(!TextUtils.isEmpty(namedimagerequest.name))
                bitmap = BitmapLoader.loadRemoteFile(namedimagerequest.name, namedimagerequest.key, namedimagerequest.type);
            if(bitmap == null)
                bitmap = BitmapLoader.loadDefaultPhoto(namedimagerequest.key);
        }
        return bitmap;
    }

}
