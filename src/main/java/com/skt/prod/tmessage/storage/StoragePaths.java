/*
 * Picks the app's base storage directory and strips http or https schemes from URLs.
 */
package com.skt.prod.tmessage.storage;

import android.os.Environment;

import com.skt.prod.comm.lib.common.CommonMarker;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;

public final class StoragePaths extends CommonMarker {
    public static String getBaseDir() {
        String base;
        // From Marshmallow on, external storage is used without checking writability. Earlier
        // releases fall back to the app's internal files directory when external storage is not
        // writable. Every branch appends the same subdirectory and a trailing slash.
        if (AppUtils.isMarshmallowOrLater()) {
            base = Environment.getExternalStorageDirectory().getPath() + "/Yorum/";
        } else if (Environment.getExternalStorageDirectory().canWrite()) {
            base = Environment.getExternalStorageDirectory().getPath() + "/Yorum/";
        } else {
            base = TApplication.getInstance().getFilesDir().getPath() + "/Yorum/";
        }
        return base;
    }

    public static String stripScheme(String url) {
        if (!TextValidator.isBlank(url)) {
            if (url.startsWith("http://")) {
                return url.substring(7);
            }
            return url.startsWith("https://") ? url.substring(8) : url;
        } else {
            return url;
        }
    }
}
