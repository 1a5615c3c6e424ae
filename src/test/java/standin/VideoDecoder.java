/*
 * Stand-in for the phone's video decoder as an app reads it through MediaMetadataRetriever, which the Robolectric
 * host does not have: its retriever answers only frames and metadata that a test registered beforehand for one exact
 * source and time. Registered for every run in src/test/resources/robolectric.properties (a shadow can be registered
 * no other way). It answers for each video the media store stand-in (SoundsStore) holds, whether a run or an app put
 * it in: the source (a file path, a file:// URI, or a content URI whose row names its file in _data) is the store's
 * video row of that file, and what a phone's decoder reads from the file comes from that row, as the media scanner
 * wrote it there: the duration (METADATA_KEY_DURATION) is the row's duration, and the frame at any time is a black
 * picture of the row's width and height (176x144, an MMS recorder's size, when the row gives none). Any other source
 * (no such row, or its file is missing) is answered as Robolectric's own retriever answers it.
 */
package standin;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@Implements(MediaMetadataRetriever.class)
public class VideoDecoder extends ShadowMediaMetadataRetriever {

    /** The store's row of the source's video (duration, width, height), or null. */
    private String[] video;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        video = find(RuntimeEnvironment.getApplication(), path);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        super.setDataSource(context, uri);
        String path = uri.getPath();
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = null;
            try (Cursor c = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
                if (c != null && c.getColumnIndex("_data") >= 0 && c.moveToFirst()) {
                    path = c.getString(c.getColumnIndex("_data"));
                }
            }
        }
        video = find(context, path);
    }

    private static String[] find(Context context, String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {"duration", "width", "height"}, "_data=?", new String[] {path}, null)) {
            return c != null && c.moveToFirst() ? new String[] {c.getString(0), c.getString(1), c.getString(2)} : null;
        }
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        if (video != null && keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION) {
            return video[0];
        }
        return super.extractMetadata(keyCode);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        if (video == null) {
            return super.getFrameAtTime(timeUs, option);
        }
        Bitmap frame = Bitmap.createBitmap(video[1] != null ? Integer.parseInt(video[1]) : 176,
                video[2] != null ? Integer.parseInt(video[2]) : 144, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }
}
