package com.skt.prod.tmessage.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.FileSaver;
import com.skt.prod.tmessage.database.dao.UrlPreviewDao;
import com.skt.prod.tmessage.database.model.TUrlPreviewDataModel;
import com.skt.prod.tmessage.storage.StoragePaths2;

import java.io.File;

/**
 * URL previews: the rows of the url_preview table and their images, downloaded once into
 * /Yorum/.url_preview/ under the preview's id.
 */
public final class UrlPreviewManager {
    private static final class Holder {
        static final UrlPreviewManager INSTANCE = new UrlPreviewManager();
    }

    private UrlPreviewManager() { }

    public static UrlPreviewManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Stores the preview; the new row id, or -1 when it was not stored. */
    public final long savePreview(TUrlPreviewDataModel preview) {
        return UrlPreviewDao.insert(preview);
    }

    public final long getPreviewId(String url) {
        return UrlPreviewDao.getIdByUrl(url);
    }

    public static TUrlPreviewDataModel getPreview(String url) {
        return UrlPreviewDao.getByUrl(url);
    }

    /**
     * The preview image of the given id, downloaded from imageUrl the first time; null when it
     * cannot be had.
     */
    public static Bitmap loadPreviewImage(String id, String imageUrl) {
        if (TextValidator.isBlank(id)) {
            return null;
        }
        final File file = new File(StoragePaths2.URL_PREVIEW_DIR, id);
        if (!file.exists()) {
            if (TextValidator.isBlank(imageUrl)) {
                return null;
            }
            try {
                FileSaver.downloadFile(imageUrl, StoragePaths2.URL_PREVIEW_DIR, id);
            } catch (Exception e) {
                return null;
            }
        }
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
