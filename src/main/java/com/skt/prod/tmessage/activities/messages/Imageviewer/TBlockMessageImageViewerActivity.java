/*
 * Shows a single image part named by the IMAGE_URI extra, with no paging. Newer and older loads
 * always return empty lists, so the shared list holds at most the one image found by
 * loadInitialImages.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.activities.messages.TImageData;
import com.skt.prod.tmessage.attachment.MmsPartUtils;

import java.util.ArrayList;
import java.util.List;

public class TBlockMessageImageViewerActivity extends TBaseMessageImageViewerActivity {
    private static String emptyString = "";

    private Uri blockImageUri = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        String uriString;

        super.onCreate(savedInstanceState);

        uriString = getIntent().getStringExtra("IMAGE_URI");

        if (TextValidator.isBlank(uriString)) {
            // The activity finishes and returns early, so blockImageUri stays null.
            finish();
            return;
        }

        this.blockImageUri = Uri.parse(uriString);
    }

    @Override
    protected final List loadInitialImages() {
        ArrayList returnedList;

        returnedList = new ArrayList();

        // The part row supplies the message id, the content type and the name. If no row exists,
        // the list stays empty.
        Cursor cursor = MmsQueryHelper.query(this.blockImageUri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    long messageId = cursor.getLong(cursor.getColumnIndex("mid"));
                    String contentType = cursor.getString(cursor.getColumnIndex("ct"));
                    String name = MmsPartUtils.getNameFromCursor(cursor);
                    // Uses the five-argument constructor: timestamp 0 plus the part's message id
                    // taken from mid.
                    returnedList.add(new TImageData(blockImageUri.toString(), name, contentType, 0L, messageId));
                }
            } finally {
                cursor.close();
            }
        }

        return returnedList;
    }

    @Override
    protected final List loadNewerImages(TImageData anchor) {
        // Always empty, so the thumbnail strip never grows beyond the single image.
        return new ArrayList();
    }

    @Override
    protected final List loadOlderImages(TImageData anchor) {
        return new ArrayList();
    }
}
