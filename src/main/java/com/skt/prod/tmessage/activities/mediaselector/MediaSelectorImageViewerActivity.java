/*
 * Shows one chosen photo full screen. start passes the file path as an extra, and onCreate reads
 * it and sets up the layout. It then starts a background thread running ImageDecodeRunnable and
 * blocks the main thread on loadLock for at most 500 ms. decodeBitmap reads the image size first
 * and picks a power-of-two sample size so the decoded image is not much larger than the screen. It
 * then decodes the image, falling back to ThumbnailManager's cached thumbnail when decoding fails.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ImageView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.BaseActivity;

import java.io.FileInputStream;
import java.io.IOException;

public class MediaSelectorImageViewerActivity extends BaseActivity
{
    // [BEGIN_FUNC_ATTRIBUTE]
    private static String logTag = "";

    static {
        MediaIconCache.isDebug();
    }
    // [END_FUNC_ATTRIBUTE]

    // [BEGIN_FIELD_ATTRIBUTE]
    ImageView imageView;
    /**
     * Set in onCreate before the decode thread starts.
     */
    String filePath;
    // [END_FIELD_ATTRIBUTE]

    // [BEGIN_SYNTHESIZED_ATTRIBUTE]
    // [END_SYNTHESIZED_ATTRIBUTE]

    // [BEGIN_LISTENER_ATTRIBUTE]
    // [END_LISTENER_ATTRIBUTE]

    // [BEGIN_CONSTRUCTOR_ATTRIBUTE]
    final Object loadLock = new Object();
    // [END_CONSTRUCTOR_ATTRIBUTE]

    // [BEGIN_FUNC_ATTRIBUTE]
    public static void start(final Activity activity, final String path)
    {
        android.content.Intent intent = new android.content.Intent(com.skt.prod.tmessage.application.TApplication.getInstance(), com.skt.prod.tmessage.activities.mediaselector.MediaSelectorImageViewerActivity.class);
        intent.putExtra("EXTRA_FILE_PATH", path);
        activity.startActivity(intent);
    }
    // [END_FUNC_ATTRIBUTE]

    // [BEGIN_OVERRIDE_FUNC_ATTRIBUTE]
    @Override
    public void onCreate(final android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        filePath = getIntent().getStringExtra("EXTRA_FILE_PATH");

        setContentView(R.layout.activity_media_selector_image_viewer);

        actionBar.setTitle(com.skt.prod.tmessage.activities.mediaselector.MediaSelectorImageViewerActivity.this.getString(R.string.attach_photo));

        imageView = (android.widget.ImageView) findViewById(R.id.viewing_image);
        // The thread starts only after filePath and imageView have been assigned.
        final Runnable runnable = new ImageDecodeRunnable(MediaSelectorImageViewerActivity.this);
        final Thread thread = new Thread(runnable);
        thread.start();

        // 디코딩 스레드를 최대 500ms 동안 기다린다.
        synchronized (loadLock) {
            try {
                // Returns after 500 ms, or sooner if another thread notifies loadLock; an
                // interrupt just ends the wait early.
                loadLock.wait(500);
            }
            catch (InterruptedException e) {
            }
        }
    }

    @Override
    public final void setupActionBar(final android.view.ViewGroup rootView)
    {
        super.setupActionBar(rootView);

        if(actionBar != null)
        {
            actionBar.applyLeftItem(com.skt.prod.tmessage.activities.widget.ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK, false);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if(imageView != null)
        {
            // Detaching the bitmap on destroy stops the view from holding the decoded image.
            imageView.setImageBitmap(null);
            imageView = null;
        }
    }
    // [END_OVERRIDE_FUNC_ATTRIBUTE]

    // [BEGIN_EVENT_ATTRIBUTE]
    // [END_EVENT_ATTRIBUTE]

    // [BEGIN_PROCESS_RESULT_ATTRIBUTE]
    // [END_PROCESS_RESULT_ATTRIBUTE]

    // [BEGIN_NETWORK_ATTRIBUTE]
    // [END_NETWORK_ATTRIBUTE]

    // [BEGIN_INTERNAL_PROC_ATTRIBUTE]
    Bitmap decodeBitmap(final String path)
    {
        android.graphics.Bitmap bitmap = null;
        java.io.FileInputStream fis = null;

        try {
            fis = new FileInputStream(path);
            final java.io.FileDescriptor fd = fis.getFD();

            android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
            // Starts at full size; the loop below doubles it.
            opts.inSampleSize = 1;
            // This first pass only fills outWidth and outHeight and allocates no pixels.
            opts.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFileDescriptor(fd, null, opts);

            // 크기를 알 수 없으면 캐시를 거치지 않고 그대로 반환한다.
            if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
                return bitmap;
            }

            int width = opts.outWidth;
            int height = opts.outHeight;

            // Loop until half of the image no longer covers the screen.
            android.view.Display display = getWindowManager().getDefaultDisplay();
            android.graphics.Point point = new Point();
            display.getSize(point);

            int screenWidth = point.x;
            int screenHeight = point.y;

            // Example: a 4000 x 3000 image on a 1080 x 1920 screen halves once to 2000 x 1500 with
            // sample size 2, then 1000 < 1080 and 750 < 1920 end the loop.
            while (width / 2 >= screenWidth || height / 2 >= screenHeight) {
                width /= 2;
                height /= 2;
                opts.inSampleSize *= 2;
            }

            // Decode the file for real.
            opts.inJustDecodeBounds = false;
            opts.inDither = false;
            opts.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
            // Same descriptor as the bounds pass, now decoding pixels at the chosen sample size.
            bitmap = android.graphics.BitmapFactory.decodeFileDescriptor(fd, null, opts);
        }
        catch (java.io.IOException e) {
            android.util.Log.e(logTag, "", e);
        }
        catch (OutOfMemoryError e) {
            // An image too large for memory leaves bitmap null, so the cached thumbnail below is
            // used instead.
            android.util.Log.e(logTag, "Unable to decode file " + path + ". OutOfMemoryError.", e);
        }
        finally {
            // The stream is closed on every path, including the early return above.
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (IOException e) {
                    android.util.Log.e(logTag, "", e);
                }
            }
        }

        // Fall back to the cached thumbnail.
        if (bitmap == null) {
            // Also reached when the file could not be opened, since an IOException leaves bitmap
            // null.
            bitmap = ThumbnailManager.getInstance().getCachedThumbnail(path);
        }

        return bitmap;
    }
    // [END_INTERNAL_PROC_ATTRIBUTE]

    // [BEGIN_INTERFACE_CALLBACK_ATTRIBUTE]
    // [END_INTERFACE_CALLBACK_ATTRIBUTE]
}
